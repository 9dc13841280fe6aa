package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model.net.bean.LiveStationsResult;
import com.brirenix.hanju.model.net.bean.StationRefResult;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.LiveService;
import com.ralmeza.common.network.b.MappedRequest;

import io.reactivex.Flowable;

/**
 * The live TV station list, a page at a time, and the program a chosen station shows now.
 */
public class StationViewModel extends ViewModel {

    private final UIResourceLiveData<LiveStationsResult> mStations = new UIResourceLiveData<>();
    private final UIResourceLiveData<StationRefResult> mStationRef = new UIResourceLiveData<>();
    /** The next page to load, from 1; a page is asked once, moving on only when it arrived. */
    private int mNextPage = 1;
    private boolean mLoading;

    /** Loads the next page of stations; a call while one is loading is dropped. */
    public void loadStations() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        final int page = mNextPage;
        LiveDataLoader.load(mStations, new MappedRequest<LiveStationsResult, LiveStationsResult>() {
            @Override
            public Flowable<LiveStationsResult> createObservable() {
                return ServiceFactory.create(LiveService.class).getStations(page)
                        .doOnNext(result -> {
                            if (result.getRescode() == 0) {
                                mNextPage = page + 1;
                            }
                        })
                        .doFinally(() -> mLoading = false);
            }
        });
    }

    public void fetchStationRef(int stid) {
        LiveDataLoader.load(mStationRef, new MappedRequest<StationRefResult, StationRefResult>() {
            @Override
            public Flowable<StationRefResult> createObservable() {
                return ServiceFactory.create(LiveService.class).getStationRef(stid);
            }
        });
    }

    public UIResourceLiveData<LiveStationsResult> getStationsResource() {
        return mStations;
    }

    public UIResourceLiveData<StationRefResult> getStationRef() {
        return mStationRef;
    }
}
