/*
 * Each part of the star page has its own UIResourceLiveData and a method that fills it. Every such
 * method first calls the one-argument LiveDataLoader.load on the LiveData. It then calls load with
 * an ApiRequest or MappedRequest whose fetch builds the StarDetailService call from the captured
 * star id. The five video moderation actions share operateVideo, which sends an action string.
 * Each action's result goes into a separate LiveData, so a screen watching one action's outcome
 * never receives another's.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model.net.bean.HotVideosResult;
import com.brirenix.hanju.model.net.bean.ProgramResult;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.bean.DynamicVideoPage;
import com.brirenix.hanju.model2.data.bean.OperateVideoBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrStarFanInfoBean;
import com.brirenix.hanju.model2.data.parse.SvrStarSign;
import com.brirenix.hanju.model2.data.parse.SvrStarTasksBean;
import com.brirenix.hanju.model2.data.parse.SvrStarDetail;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.d.StarDetailService;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.ralmeza.common.network.b.ApiRequest;
import com.ralmeza.common.network.b.MappedRequest;

import io.reactivex.Flowable;

/**
 * The data of a star's page. The page's fragments share the activity's instance, so they see
 * the detail the activity loaded.
 */
public class StarDetailViewModel extends ViewModel {

    /**
     * Filled by loadDetail; each new call overwrites the detail observed through getDetail.
     */
    private final UIResourceLiveData<SvrStarDetail> mDetail = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrStarDetail> getDetail() {
        return mDetail;
    }

    public void loadDetail(final int sid) {
        // The one-argument call runs before the request form here and in every other method of
        // this class that sends a request.
        LiveDataLoader.load(mDetail);
        LiveDataLoader.load(mDetail, new ApiRequest<SvrStarDetail>() {
            @Override
            public Flowable<SvrStarDetail> fetch() {
                return ServiceFactory.create(StarDetailService.class).getDetail(sid);
            }
        });
    }

    /**
     * Feed pages and the program list each get one LiveData; the five after them hold the results
     * of the moderation actions, one per action.
     */
    private final UIResourceLiveData<DynamicVideoPage> mStarDynamic = new UIResourceLiveData<>();
    private final UIResourceLiveData<ProgramResult> mStarPrograms = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrBaseBean> mRefineResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrBaseBean> mUnRefineResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrBaseBean> mStickyVideoResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrBaseBean> mCancelStickyVideoResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrBaseBean> mDeleteResult = new UIResourceLiveData<>();

    public UIResourceLiveData<DynamicVideoPage> getStarDynamic() {
        return mStarDynamic;
    }

    public UIResourceLiveData<ProgramResult> getStarPrograms() {
        return mStarPrograms;
    }

    public UIResourceLiveData<SvrBaseBean> getRefineResult() {
        return mRefineResult;
    }

    public UIResourceLiveData<SvrBaseBean> getUnRefineResult() {
        return mUnRefineResult;
    }

    public UIResourceLiveData<SvrBaseBean> getStickyVideoResult() {
        return mStickyVideoResult;
    }

    public UIResourceLiveData<SvrBaseBean> getCancelStickyVideoResult() {
        return mCancelStickyVideoResult;
    }

    public UIResourceLiveData<SvrBaseBean> getDeleteResult() {
        return mDeleteResult;
    }

    /** Page page of the star's video feed in sort order sort; page 1 is a refresh. */
    public void loadDynamicData(final int sid, final String sort, final int page) {
        LiveDataLoader.load(mStarDynamic);
        LiveDataLoader.load(mStarDynamic, new MappedRequest<DynamicVideoPage, HotVideosResult>() {
            @Override
            public Flowable<HotVideosResult> fetch() {
                return ServiceFactory.create(StarDetailService.class).getDynamicVideos(sid, sort, page);
            }

            @Override
            public DynamicVideoPage map(HotVideosResult data) {
                // The answer's offset is overwritten with the requested page number before it is
                // wrapped, e.g. page 3 leaves offset 3.
                data.setOffset(page);
                // The flag is true only for page 1, so page 1 marks a fresh start and later pages
                // do not.
                return new DynamicVideoPage(data, page == 1);
            }
        });
    }

    public void loadProgramsData(final int sid) {
        LiveDataLoader.load(mStarPrograms);
        // Unlike the feed, no map step is overridden: the request yields the ProgramResult that
        // fetch returns.
        LiveDataLoader.load(mStarPrograms, new ApiRequest<ProgramResult>() {
            @Override
            public Flowable<ProgramResult> fetch() {
                return ServiceFactory.create(StarDetailService.class).getPrograms(sid);
            }
        });
    }

    /**
     * The five moderation methods differ only in the action string sent and the LiveData that
     * receives the answer: refine, unrefine, sticky, unsticky and delete.
     */
    public void refine(OperateVideoBean bean) {
        operateVideo(mRefineResult, "refine", bean);
    }

    public void unRefine(OperateVideoBean bean) {
        operateVideo(mUnRefineResult, "unrefine", bean);
    }

    public void pushTop(OperateVideoBean bean) {
        operateVideo(mStickyVideoResult, "sticky", bean);
    }

    public void cancelPushTop(OperateVideoBean bean) {
        operateVideo(mCancelStickyVideoResult, "unsticky", bean);
    }

    public void deleteVideo(OperateVideoBean bean) {
        operateVideo(mDeleteResult, "delete", bean);
    }

    /**
     * Reads the star id, gvid and sort from the bean at call time, so fetch sends those values
     * even if the bean changes afterwards.
     */
    private void operateVideo(UIResourceLiveData<SvrBaseBean> result, final String action, OperateVideoBean bean) {
        final int sid = bean.getStarId();
        final String gvid = bean.getGvid();
        final String sort = bean.getSort();
        LiveDataLoader.load(result);
        LiveDataLoader.load(result, new ApiRequest<SvrBaseBean>() {
            @Override
            public Flowable<SvrBaseBean> fetch() {
                return ServiceFactory.create(StarDetailService.class).operateVideo(action, sid, gvid, sort);
            }
        });
    }

    /**
     * The fan, sign and visit calls each report into their own LiveData.
     */
    private final UIResourceLiveData<SvrStarFanInfoBean> mStarFanData = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrStarSign> mStarSignData = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrBaseBean> mStarVisitData = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrBaseBean> mStarCreateGainGiftData = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrStarFanInfoBean> getStarFanData() {
        return mStarFanData;
    }

    public UIResourceLiveData<SvrStarSign> getStarSignData() {
        return mStarSignData;
    }

    public UIResourceLiveData<SvrBaseBean> getStarVisitData() {
        return mStarVisitData;
    }

    public UIResourceLiveData<SvrBaseBean> getStarCreateGainGiftData() {
        return mStarCreateGainGiftData;
    }

    public void loadStarFanData(final int sid) {
        // Fan info for sid arrives as SvrStarFanInfoBean with no map step.
        LiveDataLoader.load(mStarFanData);
        LiveDataLoader.load(mStarFanData, new ApiRequest<SvrStarFanInfoBean>() {
            @Override
            public Flowable<SvrStarFanInfoBean> fetch() {
                return ServiceFactory.create(StarDetailService.class).getFanInfo(sid);
            }
        });
    }

    public void loadStarSignData(final int sid) {
        // The request sent is sign(sid), and its SvrStarSign answer lands in mStarSignData.
        LiveDataLoader.load(mStarSignData);
        LiveDataLoader.load(mStarSignData, new ApiRequest<SvrStarSign>() {
            @Override
            public Flowable<SvrStarSign> fetch() {
                return ServiceFactory.create(StarDetailService.class).sign(sid);
            }
        });
    }

    /**
     * Sends visit(sid) and keeps its SvrBaseBean answer in mStarVisitData for whoever observes
     * getStarVisitData.
     */
    public void reportStarVisit(final int sid) {
        LiveDataLoader.load(mStarVisitData);
        LiveDataLoader.load(mStarVisitData, new ApiRequest<SvrBaseBean>() {
            @Override
            public Flowable<SvrBaseBean> fetch() {
                return ServiceFactory.create(StarDetailService.class).visit(sid);
            }
        });
    }

    private final UIResourceLiveData<SvrStarTasksBean> mStarTasks = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrStarTasksBean> getStarTasks() {
        return mStarTasks;
    }

    /**
     * Tasks load into mStarTasks; a second call for another sid replaces the first call's value
     * once its answer arrives.
     */
    public void loadStarTasks(final int sid) {
        LiveDataLoader.load(mStarTasks);
        LiveDataLoader.load(mStarTasks, new ApiRequest<SvrStarTasksBean>() {
            @Override
            public Flowable<SvrStarTasksBean> fetch() {
                return ServiceFactory.create(StarDetailService.class).getTasks(sid);
            }
        });
    }
}
