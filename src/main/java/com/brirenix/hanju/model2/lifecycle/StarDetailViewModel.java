package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrStarDetail;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.d.StarDetailService;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.ralmeza.common.network.b.ApiRequest;

import io.reactivex.Flowable;

/**
 * The data of a star's page. The page's fragments share the activity's instance, so they see
 * the detail the activity loaded.
 */
public class StarDetailViewModel extends ViewModel {

    private final UIResourceLiveData<SvrStarDetail> mDetail = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrStarDetail> getDetail() {
        return mDetail;
    }

    public void loadDetail(final int sid) {
        LiveDataLoader.load(mDetail);
        LiveDataLoader.load(mDetail, new ApiRequest<SvrStarDetail>() {
            @Override
            public Flowable<SvrStarDetail> fetch() {
                return ServiceFactory.create(StarDetailService.class).getDetail(sid);
            }
        });
    }
}
