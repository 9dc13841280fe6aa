/*
 * Loads recommended stars into a single live data. It first clears the dirty marks that
 * RefreshStateCache and FollowStateCache keep under NAME. It then marks the live data as loading
 * and hands the request to LiveDataLoader.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.data.parse.SvrRecommendStar;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.network.cache.FollowStateCache;
import com.brirenix.hanju.network.cache.RefreshStateCache;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.n.d.FansAssistService;
import com.ralmeza.common.network.b.ApiRequest;

import io.reactivex.Flowable;

public class FansAssistViewModel extends ViewModel {

    private UIResourceLiveData<SvrRecommendStar> mStarLiveData = new UIResourceLiveData<>();

    /**
     * Key under which this class's dirty marks are kept in both caches.
     */
    private static final String NAME = "FansAssistViewModel";

    public UIResourceLiveData<SvrRecommendStar> getLiveData() {
        return mStarLiveData;
    }

    public void loadData() {
        // Both marks are cleared before the request is built, so they are reset whatever the
        // request's outcome.
        RefreshStateCache.getInstance().clearDirty(NAME);
        FollowStateCache.getInstance().clearDirty(NAME);
        LiveDataLoader.setLoading(mStarLiveData);

        ApiRequest<SvrRecommendStar> apiRequest = new ApiRequest<SvrRecommendStar>() {
            @Override
            public Flowable<SvrRecommendStar> createObservable() {
                return ServiceFactory.create(FansAssistService.class)
                        .getRecommendStars();
            }
        };
        LiveDataLoader.load(mStarLiveData, apiRequest);
    }
}
