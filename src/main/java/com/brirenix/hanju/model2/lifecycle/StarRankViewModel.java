/*
 * Fetches the rank periods for a rank id from StarRankService and publishes them through
 * mRankDateData, which the date picker reads through getRankDateData().
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrStarRankDateBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.d.StarRankService;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.ralmeza.common.network.b.ApiRequest;

import io.reactivex.Flowable;

/**
 * Loads the periods (dates) of a star rank for the date picker.
 */
public class StarRankViewModel extends ViewModel {

    private final UIResourceLiveData<SvrStarRankDateBean> mRankDateData = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrStarRankDateBean> getRankDateData() {
        return mRankDateData;
    }

    public void loadRankDateData(final int rid) {
        LiveDataLoader.load(mRankDateData);
        LiveDataLoader.load(mRankDateData, new ApiRequest<SvrStarRankDateBean>() {
            @Override
            public Flowable<SvrStarRankDateBean> fetch() {
                // The anonymous request captures the final rid, so each call asks for the dates of
                // the rid it was given, and every call loads into the same mRankDateData.
                return ServiceFactory.create(StarRankService.class).getRankDates(rid);
            }
        });
    }
}
