/*
 * One UIResourceLiveData carries every page. loadCateSeries marks it loading, then hands
 * LiveDataLoader a MappedRequest. That request's createObservable issues the filtered
 * CategoryService call, and its convert turns the server answer into a CateSeriesResult.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.bean.CateSeriesResult;
import com.brirenix.hanju.model2.data.parse.SvrCateSeries;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.CategoryService;
import com.ralmeza.common.network.b.MappedRequest;

import io.reactivex.Flowable;

/**
 * The series library's pages: the series matching the chosen filters, with the categories the
 * filter header offers.
 */
public class SeriesCateViewModel extends ViewModel {

    /**
     * Shared by all pages and filter sets, so each result replaces the one before it.
     */
    private final UIResourceLiveData<CateSeriesResult> mCateSeries = new UIResourceLiveData<>();

    public UIResourceLiveData<CateSeriesResult> getCateSeries() {
        return mCateSeries;
    }

    /** Loads a page (null for the first) with the filters given (null ones are left out). */
    public void loadCateSeries(final Integer stype, final String sort, final String year, final Integer cid,
                               final Integer page, final boolean refresh) {
        // Set before the request is built, so observers see the loading state ahead of any answer.
        LiveDataLoader.setLoading(mCateSeries);
        MappedRequest<CateSeriesResult, SvrCateSeries> request = new MappedRequest<CateSeriesResult, SvrCateSeries>() {
            @Override
            public Flowable<SvrCateSeries> createObservable() {
                return ServiceFactory.create(CategoryService.class).getCateSeries(stype, sort, year, cid, page);
            }

            @Override
            public CateSeriesResult convert(SvrCateSeries data) {
                CateSeriesResult result = new CateSeriesResult();
                result.setCategories(data.getCategories());
                result.setSeries(data.getSeries());
                result.setMore(data.getMore());
                // refresh never reaches the server; it only rides along on the result, e.g. a call
                // with page 2 and refresh false yields a result whose refresh is false.
                result.setRefresh(refresh);
                return result;
            }
        };
        LiveDataLoader.load(mCateSeries, request);
    }
}
