/*
 * Loads one series ranking page by page into mSeries through LiveDataLoader, and marks each page
 * to replace or extend the list.
 */
package com.brirenix.hanju.seriesRank.model;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.d.SeriesRankService;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.seriesRank.model.bean.RankSeriesList;
import com.ralmeza.common.network.b.ApiRequest;

import io.reactivex.Flowable;

/**
 * Loads the pages of one series ranking. A page asked for with no position is the first page.
 */
public class SeriesRankViewModel2 extends ViewModel {

    /**
     * Receives each loaded page: a first page arrives with refresh true, any later page with
     * false.
     */
    private final UIResourceLiveData<RankSeriesList> mSeries = new UIResourceLiveData<>();

    public UIResourceLiveData<RankSeriesList> getSeries() {
        return mSeries;
    }

    /** Loads the first page unless a page has already been loaded. */
    public void loadSeriesIfEmpty(int rid) {
        // Any value already held, from any earlier load, skips the first-page request.
        if (mSeries.getValue() == null) {
            loadSeriesRankData(rid, null);
        }
    }

    public void loadSeriesRankData(final int rid, final Integer pos) {
        LiveDataLoader.load(mSeries, new ApiRequest<RankSeriesList>() {
            @Override
            public Flowable<RankSeriesList> fetch() {
                // pos is passed as given; null asks for the first page.
                return ServiceFactory.create(SeriesRankService.class).getRankSeries(rid, pos);
            }

            @Override
            public RankSeriesList map(RankSeriesList data) {
                // A non-zero rescode throws inside map, so that page is never handed on as data.
                if (data.getRescode() != 0) {
                    throw new IllegalStateException("rescode " + data.getRescode());
                }
                // A null pos gives refresh true, so the first page replaces the list; any given
                // pos gives false.
                data.setRefresh(pos == null);
                return data;
            }
        });
    }
}
