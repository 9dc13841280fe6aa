/*
 * Loads the star index and the paged hot video list for a star recommendation screen. The star
 * index is reloaded when either the follow state cache or the refresh state cache reports itself
 * dirty under this class's key. Loading clears both flags first. Through loadDataIfEmpty, hot
 * videos are requested only for non-VIP users.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.HotVideoList;
import com.brirenix.hanju.model2.data.entity.a.FollowStore;
import com.brirenix.hanju.model2.data.parse.SvrHotVideos;
import com.brirenix.hanju.model2.data.parse.SvrStarIndex;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.d.FansAssistService;
import com.brirenix.hanju.network.cache.RefreshStateCache;
import com.brirenix.hanju.network.cache.FollowStateCache;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.ralmeza.common.network.b.ApiRequest;
import com.ralmeza.common.network.b.MappedRequest;

import io.reactivex.Flowable;

public class RecommendStarViewModel extends ViewModel {

    /**
     * Key used for this view model's dirty flags in FollowStateCache and RefreshStateCache.
     */
    private static final String NAME = "RecommendStarViewModel";

    private UIResourceLiveData<SvrStarIndex> mStarIndex = new UIResourceLiveData<>();
    private UIResourceLiveData<HotVideoList> mHotVideos = new UIResourceLiveData<>();

    public UIResourceLiveData<HotVideoList> getHotVideos() {
        return mHotVideos;
    }

    public UIResourceLiveData<SvrStarIndex> getStarIndex() {
        return mStarIndex;
    }

    /**
     * 如果数据为空重新刷新
     */
    public void loadDataIfEmpty() {
        // Only mHotVideos is checked; once it holds a value, neither the star index nor the hot
        // videos are reloaded here.
        if (mHotVideos.getValue() == null) {
            loadStarIndex();
            if (!VipUtils.isVip()) {
                loadHotVideos(1);
            }
        }
    }

    public void loadHotVideos(final int page) {
        LiveDataLoader.load(mHotVideos);
        MappedRequest<HotVideoList, SvrHotVideos> req = new MappedRequest<HotVideoList, SvrHotVideos>() {
            @Override
            public Flowable<SvrHotVideos> fetch() {
                return ServiceFactory.create(FansAssistService.class).fetchHotVideos(page);
            }

            @Override
            public void prepare(SvrHotVideos data) {
                // Copies the response-level danmu value onto each video before mapping; a null or
                // empty video list is left as it is.
                if (data.getVideos() != null && !data.getVideos().isEmpty()) {
                    for (HotVideoItem item : data.getVideos()) {
                        item.setDanmu(data.getDanmu());
                    }
                }
            }

            @Override
            public HotVideoList map(SvrHotVideos data) {
                HotVideoList result = new HotVideoList();
                result.setVideos(data);
                // firstPage is true only for page 1, with the page number stored alongside it.
                result.setFirstPage(page == 1);
                result.setPage(page);
                return result;
            }
        };

        LiveDataLoader.load(mHotVideos, req);
    }

    public void loadIndexWhenUpdated() {
        // Either flag being dirty for this key is enough to reload the index.
        if (FollowStateCache.get().isDirty(NAME) || RefreshStateCache.get().isDirty(NAME)) {
            loadStarIndex();
        }
    }

    public void loadStarIndex() {
        // The flags are cleared before the request starts, so loadIndexWhenUpdated stays idle
        // until something marks them dirty again.
        FollowStateCache.get().clear(NAME);
        RefreshStateCache.get().clear(NAME);

        LiveDataLoader.load(mStarIndex);
        ApiRequest<SvrStarIndex> req = new ApiRequest<SvrStarIndex>() {
            @Override
            public Flowable<SvrStarIndex> fetch() {
                return ServiceFactory.create(FansAssistService.class).fetchStarIndex();
            }

            @Override
            public SvrStarIndex map(SvrStarIndex data) {
                // map saves the idols from the response, and onSuccess later passes the same list
                // to clearIdols.
                FollowStore.StarFollowState.saveIdols(data.getIdols());
                return data;
            }

            @Override
            public void onSuccess(SvrStarIndex data) {
                FollowStore.StarFollowState.clearIdols(data.getIdols());
            }
        };

        LiveDataLoader.load(mStarIndex, req);
    }
}
