/*
 * Fetches the profile choice lists from UserInfoApi and publishes them through mUserCommonData for
 * a profile screen to observe.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrUserCommonData;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.UserInfoApi;

/**
 * The professions and hobbies a profile can choose from.
 */
public class UserCommonDataViewModel extends ViewModel {

    private final UIResourceLiveData<SvrUserCommonData> mUserCommonData = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrUserCommonData> getUserCommonData() {
        return mUserCommonData;
    }

    public void requestUserCommonData() {
        // The cast to FlowableSupplier picks the LiveDataLoader.load overload this lambda targets,
        // since a bare lambda could match more than one.
        LiveDataLoader.load(mUserCommonData,
                (LiveDataLoader.FlowableSupplier<SvrUserCommonData>) () -> ServiceFactory.create(UserInfoApi.class).getUserCommonData());
    }
}
