/*
 * Fetches the VIP privileges from VipService and publishes them in mPrivilegesLiveData, which the
 * privilege detail screen reads through getPrivilegesLiveData().
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrPrivilegesBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.VipService;

/**
 * Loads the VIP privileges for the privilege detail screen.
 */
public class VipViewModel extends ViewModel {

    private final UIResourceLiveData<SvrPrivilegesBean> mPrivilegesLiveData = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrPrivilegesBean> getPrivilegesLiveData() {
        return mPrivilegesLiveData;
    }

    public void loadPrivilegesData() {
        // Each call builds its request through ServiceFactory and loads into the same
        // mPrivilegesLiveData, so a reload updates the one holder the screen observes.
        LiveDataLoader.load(mPrivilegesLiveData, () -> ServiceFactory.create(VipService.class).getPrivileges());
    }
}
