/*
 * Sends one SvrSubmitVideoBean to DraftApi.reDraftVideo and reports the server's reply through a
 * single UIResourceLiveData. reDraftVideo marks that stream loading, then hands an ApiRequest to
 * LiveDataLoader.load, which publishes the result into the same stream that getReDraftResult
 * returns.
 */
package com.brirenix.hanju.contribute.model;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.contribute.model.bean.SvrSubmitVideoBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.ralmeza.common.network.b.ApiRequest;

import io.reactivex.Flowable;

/*
*   视频重新上传
* */
public class ReDraftVideoViewModel extends ViewModel {

    private UIResourceLiveData<SvrBaseBean> mDraftLiveDate ;

    public ReDraftVideoViewModel() {
        mDraftLiveDate = new UIResourceLiveData<>();
    }

    public UIResourceLiveData<SvrBaseBean> getReDraftResult() {
        return mDraftLiveDate;
    }

    public void reDraftVideo(SvrSubmitVideoBean bean){
        LiveDataLoader.setLoading(mDraftLiveDate);
        ApiRequest<SvrBaseBean> request = new ApiRequest<SvrBaseBean>() {



            @Override
            public Flowable<SvrBaseBean> createObservable() {
                DraftApi api = ServiceFactory.create(DraftApi.class);
                // The bean is captured by the request and sent as given.
                return api.reDraftVideo(bean);
            }
        };
        LiveDataLoader.load(mDraftLiveDate, request);
    }

}
