/*
 * loadBills hands LiveDataLoader a MappedRequest with three parts. fetch issues the
 * StarBillsService call, and map checks the rescode and wraps the answer in a PageItem tagged with
 * type and page. asObservable rewrites error responses so they carry the type too. Every page of
 * either list goes through the one mBillsData.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.bean.PageItem;
import com.brirenix.hanju.model2.data.parse.SvrStarBillsBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.d.StarBillsService;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.LoadStatus;
import com.ralmeza.common.network.b.MappedRequest;

import io.reactivex.Flowable;

/**
 * Loads a star's bills page by page. The bills screen and its two lists share it, so each page
 * carries the list type it was loaded for.
 */
public class StarBillsViewModel extends ViewModel {

    private final UIResourceLiveData<PageItem> mBillsData = new UIResourceLiveData<>();

    public UIResourceLiveData<PageItem> getBillsData() {
        return mBillsData;
    }

    public void loadBills(final int starId, final int type, final int page) {
        LiveDataLoader.load(mBillsData, new MappedRequest<PageItem, SvrStarBillsBean>() {
            @Override
            public Flowable<SvrStarBillsBean> fetch() {
                return ServiceFactory.create(StarBillsService.class).getBills(starId, type, page);
            }

            @Override
            public PageItem map(SvrStarBillsBean data) {
                // A nonzero rescode becomes an exception carrying the server message, or the code
                // when the message is null: rescode 3 with no message gives "rescode 3".
                if (data.getRescode() != 0) {
                    throw new IllegalStateException(data.getMessage() == null ? "rescode " + data.getRescode() : data.getMessage());
                }
                PageItem item = new PageItem();
                item.setBean(data);
                item.setType(type);
                item.setPage(page);
                // Page 1 marks the start of a list, e.g. page 1 gives true and page 2 false.
                item.setFirstPage(page == 1);
                return item;
            }

            @Override
            public Flowable<ApiResponse<PageItem>> asObservable() {
                // A failed page still names its list, so the other list leaves it alone.
                PageItem failed = new PageItem();
                // Built once per loadBills call with only the type set; every ERROR response of
                // this request reuses it.
                failed.setType(type);
                // Statuses other than ERROR pass through unchanged.
                return super.asObservable().map(response -> response.status == LoadStatus.ERROR
                        ? ApiResponse.error(response.message, failed) : response);
            }
        });
    }
}
