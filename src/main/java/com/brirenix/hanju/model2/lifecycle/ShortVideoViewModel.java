package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrShortVideo;
import com.brirenix.hanju.model2.data.parse.SvrVideoPosts;
import com.brirenix.hanju.model2.data.parse.SvrVideoFlow;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.model2.data.bean.FlowPageData;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.google.gson.Gson;
import com.ralmeza.common.network.a.ApiResponse;

import java.util.ArrayList;
import java.util.List;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.CollectionService;
import com.brirenix.hanju.network.service.ShortVideoService;

import io.reactivex.Flowable;

/**
 * The short video shown by a player screen, shared (activity scope) by the player and the detail
 * pages below it: the video's detail, the paragraph being played, the tab the detail should show,
 * and the results of liking and collecting the video.
 */
public class ShortVideoViewModel extends ViewModel {

    private final UIResourceLiveData<SvrShortVideo> mVideoDetail = new UIResourceLiveData<>();
    private final MutableLiveData<Integer> mParagraphPlayData = new MutableLiveData<>();
    private final MutableLiveData<Integer> mTabSwitchData = new MutableLiveData<>();
    private final UIResourceLiveData<SvrBaseBean> mLikeResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrBaseBean> mCollectResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrVideoPosts> mVideoPosts = new UIResourceLiveData<>();
    private final UIResourceLiveData<FlowPageData> mFlowPageData = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrBaseBean> mSubmitPostResult = new UIResourceLiveData<>();

    /** The detail of the current video: loading, then the answer or an error. */
    public UIResourceLiveData<SvrShortVideo> getVideoDetail() {
        return mVideoDetail;
    }

    /** Index of the paragraph (P) the player is playing. */
    public MutableLiveData<Integer> getParagraphPlayData() {
        return mParagraphPlayData;
    }

    /** Tab the detail page should switch to (0 intro, 1 comments). */
    public MutableLiveData<Integer> getTabSwitchData() {
        return mTabSwitchData;
    }

    public UIResourceLiveData<SvrBaseBean> getLikeResult() {
        return mLikeResult;
    }

    public UIResourceLiveData<SvrBaseBean> getCollectResult() {
        return mCollectResult;
    }

    /** Loads the detail of the video gvid. */
    public void loadVideoDetail(String gvid, String from) {
        LiveDataLoader.setLoading(mVideoDetail);
        LiveDataLoader.load(mVideoDetail,
                () -> ServiceFactory.create(ShortVideoService.class).getVideoDetail(gvid, from));
    }

    public void setParagraphPlaying(int index) {
        mParagraphPlayData.setValue(index);
    }

    public void switchTab(int index) {
        mTabSwitchData.setValue(index);
    }

    /** Likes the video, or takes the like back. */
    public void likeVideo(String gvid, boolean like) {
        LiveDataLoader.load(mLikeResult,
                () -> ServiceFactory.create(ShortVideoService.class).likeVideo(gvid, like ? 1 : 0));
    }

    /** Collects the video, or takes it out of the collection. */
    public void collectVideo(String gvid, boolean collect, String from) {
        LiveDataLoader.load(mCollectResult, () -> Flowable.fromCallable(() -> {
            CollectionService service = ServiceFactory.create(CollectionService.class);
            SvrBaseBean result = (collect ? service.collect(gvid, from) : service.uncollect(gvid)).execute().body();
            if (result == null) {
                throw new IllegalStateException("no answer");
            }
            return result;
        }));
    }

    /** A page of the comments (posts) on the video. */
    public UIResourceLiveData<SvrVideoPosts> getVideoPosts() {
        return mVideoPosts;
    }

    public UIResourceLiveData<SvrBaseBean> getSubmitPostResult() {
        return mSubmitPostResult;
    }

    public void loadVideoPosts(String gvid, int page) {
        LiveDataLoader.load(mVideoPosts,
                () -> ServiceFactory.create(ShortVideoService.class).getVideoPosts(gvid, page));
    }

    public void submitVideoPost(String gvid, String content) {
        LiveDataLoader.load(mSubmitPostResult,
                () -> ServiceFactory.create(ShortVideoService.class).submitVideoPost(gvid, content));
    }

    /** Pages of the short-video flow (a loading state may already carry the clicked video). */
    public UIResourceLiveData<FlowPageData> getFlowPageData() {
        return mFlowPageData;
    }

    /**
     * Opens the flow at the clicked video: it shows at once (a loading page holding just it), then
     * the first page arrives starting with it.
     */
    public void requestInitFlowPage(HotVideoItem video, String from) {
        final SvrRecommendHotVideoItem first = toFlowItem(video);
        List<SvrRecommendHotVideoItem> only = new ArrayList<>();
        only.add(first);
        mFlowPageData.setValue(ApiResponse.loading(new FlowPageData(null, only, true, true)));
        LiveDataLoader.load(mFlowPageData, () -> ServiceFactory.create(ShortVideoService.class)
                .getVideoFlow(video.getGvid(), from, video.getGvid())
                .map(answer -> {
                    // the caller's item may not tell whether the user collected it: the answer does
                    if (answer.getFirst() != null) {
                        first.setCollected(answer.getFirst().getCollected());
                    }
                    List<SvrRecommendHotVideoItem> items = new ArrayList<>();
                    items.add(first);
                    if (answer.getItems() != null) {
                        items.addAll(answer.getItems());
                    }
                    return new FlowPageData(answer.getFirst(), items, true, answer.getHasMore() == 1);
                }));
    }

    /** The next page of the flow, after the video gvid, leaving out the gvids already shown. */
    public void requestFlowPage(String gvid, String from, String exclude) {
        LiveDataLoader.load(mFlowPageData, () -> ServiceFactory.create(ShortVideoService.class)
                .getVideoFlow(gvid, from, exclude)
                .map(answer -> new FlowPageData(answer.getFirst(),
                        answer.getItems() != null ? answer.getItems() : new ArrayList<>(),
                        false, answer.getHasMore() == 1)));
    }

    private static SvrRecommendHotVideoItem toFlowItem(HotVideoItem video) {
        if (video instanceof SvrRecommendHotVideoItem) {
            return (SvrRecommendHotVideoItem) video;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(video), SvrRecommendHotVideoItem.class);
    }
}
