/*
 * Sends a caller-built permanent ban to TopicOperateService and publishes the server's SvrBaseBean
 * answer in mBanForeverData.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.api.topic.TopicOperateService;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.bean.BanPermanentInfoBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;

/**
 * The super manager's permanent ban of the operate screen.
 */
public class TopicOperateViewModel extends ViewModel {

    private final UIResourceLiveData<SvrBaseBean> mBanForeverData = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrBaseBean> getBanForeverData() {
        return mBanForeverData;
    }

    /** Sends the permanent ban; the answer arrives in getBanForeverData(). */
    public void loadRankTabData(final BanPermanentInfoBean info) {
        // The lambda only builds the request from info, with no check here, and every call loads
        // into the same mBanForeverData, so repeated bans share one holder for the screen to
        // observe.
        LiveDataLoader.load(mBanForeverData,
                () -> ServiceFactory.create(TopicOperateService.class).banForever(info));
    }
}
