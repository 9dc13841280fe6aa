package com.brirenix.hanju.model.net;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrUserInfoResult;
import com.brirenix.hanju.network.service.UserInfoApi;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the signed-in user's info (user/info/mine) and posts the SvrUserInfoResult on EventBus. A
 * failed request posts a result with rescode -1 and no user.
 */
public final class UserInfoRequest {

    private UserInfoRequest() {
    }

    public static void request() {
        ServiceFactory.create(UserInfoApi.class).getMyUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> EventBus.getDefault().post(result), error -> {
                    SvrUserInfoResult failed = new SvrUserInfoResult();
                    failed.setRescode(-1);
                    EventBus.getDefault().post(failed);
                });
    }
}
