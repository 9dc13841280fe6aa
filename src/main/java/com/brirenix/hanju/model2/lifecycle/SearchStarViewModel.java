/*
 * Runs a star search by keyword and publishes the result through mStarLiveData. Each search first
 * clears this view model's flags in the follow and refresh state caches.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.data.parse.SvrSearchStar;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.d.StarSearchApi;
import com.brirenix.hanju.network.cache.RefreshStateCache;
import com.brirenix.hanju.network.cache.FollowStateCache;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.ralmeza.common.network.b.ApiRequest;

import io.reactivex.Flowable;

/**
 * Desc: 明星搜索
 */
public class SearchStarViewModel extends ViewModel {

    /**
     * Key under which this view model's flags are cleared in both state caches.
     */
    private static final String NAME = "SearchStarViewModel";


    private UIResourceLiveData<SvrSearchStar> mStarLiveData = new UIResourceLiveData<>();


    public UIResourceLiveData<SvrSearchStar> getStarLiveData() {
        return mStarLiveData;
    }


    public void searchStar(final String keyword) {

        FollowStateCache.get().clear(NAME);
        RefreshStateCache.get().clear(NAME);

        LiveDataLoader.load(mStarLiveData);

        ApiRequest<SvrSearchStar> req = new ApiRequest<SvrSearchStar>() {
            @Override
            public Flowable<SvrSearchStar> fetch() {
                // The keyword reaches the API unchanged; no trimming or empty check is done before
                // the request.
                return ServiceFactory.create(StarSearchApi.class).search(keyword);
            }
        };

        LiveDataLoader.load(mStarLiveData, req);
    }
}
