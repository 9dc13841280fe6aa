/*
 * Backs an album screen with three UIResourceLiveData streams: one for series pages, and one each
 * for the results of collecting the album and of taking it out of the collection. Each public
 * method hands its request to LiveDataLoader with the matching stream. The page request is a
 * MappedRequest: it first unpacks the wrapped answer into SvrDramaList, then converts it into a
 * DramaListBean that carries the page and the refresh flag, so the screen can tell which page
 * arrived and whether it came from a refresh.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.common.BeanParser;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.bean.CollectDramaListBean;
import com.brirenix.hanju.model2.data.bean.DramaListBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrDramaList;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.DramaService;
import com.ralmeza.common.network.b.MappedRequest;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * A drama list (album) screen's data: the pages of its series, with the album itself, and the
 * results of collecting it or taking it out of the collection.
 */
public class DramaListViewModel extends ViewModel {

    /**
     * Final and created once, so observers attached through the getters stay valid for the view
     * model's whole life, and each load only pushes new states into them.
     */
    private final UIResourceLiveData<DramaListBean> mDramaListData = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrBaseBean> mCollectResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrBaseBean> mCancelCollectResult = new UIResourceLiveData<>();

    public UIResourceLiveData<DramaListBean> getDramaListData() {
        return mDramaListData;
    }

    public UIResourceLiveData<SvrBaseBean> getCollectResult() {
        return mCollectResult;
    }

    public UIResourceLiveData<SvrBaseBean> getCancelCollectResult() {
        return mCancelCollectResult;
    }

    /** Loads a page (from 1) of the album's series; page and refresh are copied into the result. */
    public void loadDramaListData(final int aid, final int page, final boolean refresh) {
        LiveDataLoader.setLoading(mDramaListData);
        MappedRequest<DramaListBean, SvrDramaList> request = new MappedRequest<DramaListBean, SvrDramaList>() {
            @Override
            public Flowable<SvrDramaList> createObservable() {
                // the answer comes wrapped and is unpacked into SvrDramaList first
                return ServiceFactory.create(DramaService.class)
                        .getDramaList(aid, page)
                        .map((Function<SvrEncryptedBaseBean, SvrDramaList>) wrapped ->
                                BeanParser.parser.parse(wrapped, SvrDramaList.class));
            }

            @Override
            public DramaListBean convert(SvrDramaList list) {
                // page and refresh are the method's own arguments, captured by the anonymous class
                // rather than read from the answer; for example, loadDramaListData(7, 2, false)
                // yields a bean with page 2 and refresh false around that page's SvrDramaList.
                DramaListBean bean = new DramaListBean();
                bean.setData(list);
                bean.setPage(page);
                bean.setRefresh(refresh);
                return bean;
            }
        };
        LiveDataLoader.load(mDramaListData, request);
    }

    /**
     * Collecting and uncollecting feed separate streams, so the screen can observe each result on
     * its own; the bean is sent as given.
     */
    public void collectDramaList(final CollectDramaListBean bean) {
        LiveDataLoader.load(mCollectResult, new LiveDataLoader.ObservableSupplier<SvrBaseBean>() {
            @Override
            public Flowable<SvrBaseBean> supply() {
                return ServiceFactory.create(DramaService.class).collect(bean);
            }
        });
    }

    /**
     * Mirrors collectDramaList, but calls cancelCollect and reports into its own result stream.
     */
    public void cancelCollectDramaList(final CollectDramaListBean bean) {
        LiveDataLoader.load(mCancelCollectResult, new LiveDataLoader.ObservableSupplier<SvrBaseBean>() {
            @Override
            public Flowable<SvrBaseBean> supply() {
                return ServiceFactory.create(DramaService.class).cancelCollect(bean);
            }
        });
    }
}
