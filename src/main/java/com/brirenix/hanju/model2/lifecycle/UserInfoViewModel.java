package com.brirenix.hanju.model2.lifecycle;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrUserInfoResult;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.UserInfoApi;
import com.ralmeza.common.network.b.ApiRequest;

import io.reactivex.Flowable;

/**
 * The logged-in user's profile: loading it, and changing its fields. A change the server accepts
 * (rescode 0) is kept in the session too, so the screens showing the profile read the new values
 * (the session holds no birth date: no screen shows one).
 */
public class UserInfoViewModel extends ViewModel {

    private final UIResourceLiveData<SvrBaseBean> mChangeInfoResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrUserInfoResult> mUserInfoResult = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrBaseBean> getChangeInfoResult() {
        return mChangeInfoResult;
    }

    public UIResourceLiveData<SvrUserInfoResult> getUserInfoResult() {
        return mUserInfoResult;
    }

    /** Loads the logged-in user's info; on rescode 0 the profile and the VIP state are kept. */
    public void getUserInfo() {
        LiveDataLoader.load(mUserInfoResult, new ApiRequest<SvrUserInfoResult>() {
            @Override
            public Flowable<SvrUserInfoResult> createObservable() {
                return ServiceFactory.create(UserInfoApi.class).getMyUserInfo();
            }

            @Override
            public void onSuccess(SvrUserInfoResult data) {
                if (data != null && data.getRescode() == 0 && data.getUser() != null) {
                    UserSession.saveUserInfo(data.getUser());
                    VipUtils.saveVip(data.getVnjoy());
                }
            }
        });
    }

    /**
     * Sends the non-null fields. gender 0 boy, 1 girl; birth yyyyMMdd; hobby values and names are
     * comma separated lists of the same length.
     */
    public void changeUserInfo(final String nick, final String avatar, final Integer gender, final String birth,
                               final Integer jobValue, final String jobName,
                               final String hobbyValues, final String hobbyNames) {
        LiveDataLoader.load(mChangeInfoResult, new ApiRequest<SvrBaseBean>() {
            @Override
            public Flowable<SvrBaseBean> createObservable() {
                return ServiceFactory.create(UserInfoApi.class).changeUserInfo(nick, avatar, gender, birth,
                        jobValue, jobName, hobbyValues, hobbyNames);
            }

            @Override
            public void onSuccess(SvrBaseBean data) {
                if (data == null || data.getRescode() != 0) {
                    return;
                }
                if (!TextUtils.isEmpty(nick)) {
                    UserSession.setNickName(nick);
                }
                if (!TextUtils.isEmpty(avatar)) {
                    UserSession.setAvatar(avatar);
                }
                if (gender != null) {
                    UserSession.setGender(gender);
                }
                if (jobName != null) {
                    UserSession.setJobName(jobName);
                }
                if (hobbyNames != null) {
                    UserSession.setHobbyNames(hobbyNames);
                }
            }
        });
    }
}
