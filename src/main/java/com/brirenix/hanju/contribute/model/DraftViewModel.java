/*
 * Exposes one UIResourceLiveData per draft API operation: type list, link submit, video submit,
 * delete, and a draft list shared by paging and search. Each action first marks its stream loading
 * with LiveDataLoader.setLoading, then wraps a DraftApi call in an ApiRequest or MappedRequest and
 * passes it to LiveDataLoader.load, which publishes the outcome into the same stream. The DraftApi
 * instance is built through ServiceFactory inside createObservable, so it is created only when the
 * loader asks for the observable. Screens observe results through the getters rather than through
 * return values.
 */
package com.brirenix.hanju.contribute.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.contribute.model.bean.DraftListBean;
import com.brirenix.hanju.contribute.model.bean.DraftVideoTypeBean;
import com.brirenix.hanju.contribute.model.bean.SvrDraftList;
import com.brirenix.hanju.model2.data.bean.DeleteDraftVideoBody;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.ralmeza.common.network.b.ApiRequest;
import com.ralmeza.common.network.b.MappedRequest;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Draft video view model.
 */
public class DraftViewModel extends ViewModel {
    private UIResourceLiveData<DraftVideoTypeBean> mDraftTypes;
    private UIResourceLiveData<SvrBaseBean> mSubmitResult;
    private UIResourceLiveData<SvrBaseBean> mSubmitVideoResult;
    private UIResourceLiveData<SvrBaseBean> mDeleteVideoResult;
    /**
     * Written by both loadDraftList and searchDrafts, so observers cannot tell from the stream
     * alone which call produced a value, and whichever completes last is what they see.
     */
    private UIResourceLiveData<DraftListBean> mAllDraftList;

    public DraftViewModel() {
        mDraftTypes = new UIResourceLiveData<>();
        mSubmitResult = new UIResourceLiveData<>();
        mSubmitVideoResult = new UIResourceLiveData<>();
        mDeleteVideoResult = new UIResourceLiveData<>();
        mAllDraftList = new UIResourceLiveData<>();
    }

    public UIResourceLiveData<DraftVideoTypeBean> getDraftTypes() {
        return mDraftTypes;
    }

    public UIResourceLiveData<SvrBaseBean> getSubmitResult() {
        return mSubmitResult;
    }

    /**
     * This overload takes comma-free string ids in dvtids and reports to mSubmitResult; the Long
     * dvid overload below reports to mSubmitVideoResult instead.
     */
    public void submit(String title, String cover, String url, String dvtids, String hot_hjids, int length) {
        LiveDataLoader.setLoading(mSubmitResult);
        ApiRequest<SvrBaseBean> request = new ApiRequest<SvrBaseBean>() {

            @Override
            public Flowable<SvrBaseBean> createObservable() {
                DraftApi api = ServiceFactory.create(DraftApi.class);
                return api.submitDraft(title, cover, url, dvtids, hot_hjids, length);
            }
        };
        LiveDataLoader.load(mSubmitResult, request);
    }

    /**
     * form may be null and is passed to getDraftTypes unchanged.
     */
    public void loadDraftTypes(@Nullable Integer form) {
        LiveDataLoader.setLoading(mDraftTypes);
        ApiRequest<DraftVideoTypeBean> request = new ApiRequest<DraftVideoTypeBean>() {

            @Override
            public Flowable<DraftVideoTypeBean> createObservable() {
                DraftApi api = ServiceFactory.create(DraftApi.class);
                return api.getDraftTypes(form);
            }
        };
        LiveDataLoader.load(mDraftTypes, request);
    }

    /**
     * Unlike the link submit, this targets an existing draft by dvid and sends no type ids.
     */
    public void submit(Long dvid, String title, String cover, String url, String hot_hjids, int length) {
        LiveDataLoader.setLoading(mSubmitVideoResult);
        ApiRequest<SvrBaseBean> request = new ApiRequest<SvrBaseBean>() {

            @Override
            public Flowable<SvrBaseBean> createObservable() {
                DraftApi api = ServiceFactory.create(DraftApi.class);
                return api.submitVideoDraft(dvid, title, cover, url, hot_hjids, length);
            }
        };
        LiveDataLoader.load(mSubmitVideoResult, request);
    }

    public UIResourceLiveData<SvrBaseBean> getSubmitVideoResult() {
        return mSubmitVideoResult;
    }

    public void deleteDraft(List<Integer> list) {
        // The body is built before the loading state is set and captured by the request, so the
        // list given here is what gets sent.
        DeleteDraftVideoBody body = new DeleteDraftVideoBody();
        body.setDvids(list);

        LiveDataLoader.setLoading(mDeleteVideoResult);
        ApiRequest<SvrBaseBean> request = new ApiRequest<SvrBaseBean>() {

            @Override
            public Flowable<SvrBaseBean> createObservable() {
                DraftApi api = ServiceFactory.create(DraftApi.class);
                return api.deleteDrafts(body);
            }
        };

        LiveDataLoader.load(mDeleteVideoResult, request);
    }

    public UIResourceLiveData<SvrBaseBean> getDeleteResult() {
        return mDeleteVideoResult;
    }

    /**
     * A null page means a refresh of the first page rather than loading more.
     */
    public void loadDraftList(Integer page, Integer pageSize) {
        LiveDataLoader.setLoading(mAllDraftList);
        MappedRequest<DraftListBean, SvrDraftList> request = new MappedRequest<DraftListBean, SvrDraftList>() {
            @Override
            public Flowable<SvrDraftList> createObservable() {
                DraftApi api = ServiceFactory.create(DraftApi.class);
                return api.getDraftList(page, pageSize);
            }

            @Override
            public DraftListBean map(SvrDraftList svrDraftList) {
                DraftListBean bean = new DraftListBean();
                bean.setData(svrDraftList);
                // Example: page null gives page 1 with refresh true; page 3 gives page 3 with
                // refresh false.
                bean.setPage((page != null) ? page : 1);
                bean.setRefresh(page == null);
                // A null pageSize is recorded as -1.
                bean.setPageSize( (pageSize != null) ? pageSize : -1);
                return bean;
            }
        };
        LiveDataLoader.load(mAllDraftList, request);
    }

    public UIResourceLiveData<DraftListBean> getDraftList() {
        return mAllDraftList;
    }

    /**
     * Search results go into the same mAllDraftList stream as the normal draft list.
     */
    public void searchDrafts(String query, Integer page) {
        LiveDataLoader.setLoading(mAllDraftList);

        MappedRequest<DraftListBean, SvrDraftList> request = new MappedRequest<DraftListBean, SvrDraftList>() {
            @Override
            public Flowable<SvrDraftList> createObservable() {
                DraftApi api = ServiceFactory.create(DraftApi.class);
                return api.searchDrafts(query, page);
            }

            @Override
            public DraftListBean map(SvrDraftList data) {
                DraftListBean draftBean = new DraftListBean();
                draftBean.setData(data);
                draftBean.setPage((page != null) ? page : 1);
                // pageSize is not set here, unlike in loadDraftList.
                draftBean.setRefresh(page == null);
                return draftBean;
            }
        };
        LiveDataLoader.load(mAllDraftList, request);
    }
}
