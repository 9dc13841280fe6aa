/*
 * Holds three UIResourceLiveData values for account flows: verification-code requests, login and
 * mobile binding. Each action fills its live data by handing a request to LiveDataLoader.load.
 * Each request builds its AccountService through ServiceFactory inside the request's own
 * observable method. Login and bindMobile add an onSuccess hook that changes UserSession only when
 * the result code is 0. The code-request path uses a plain supplier and has no such hook.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model2.data.parse.SvrChangePhoneInfo;
import com.brirenix.hanju.model2.data.parse.SvrPhoneVerify;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.AccountService;
import com.ralmeza.common.network.b.ApiRequest;

import io.reactivex.Flowable;

public class AccountViewModel extends ViewModel {

    /**
     * Result of requestVerificationCode; in this class it is written only through
     * LiveDataLoader.load and read through getPhoneVerifyData.
     */
    private UIResourceLiveData<SvrPhoneVerify> mPhoneVerifyData = new UIResourceLiveData<>();
    private UIResourceLiveData<LoginResult> mLoginResultData = new UIResourceLiveData<>();
    private UIResourceLiveData<SvrChangePhoneInfo> mBindMobileData = new UIResourceLiveData<>();

    /**
     * Sends the code, phone and captcha to the bind call built inside createObservable. The
     * outcome is delivered into mBindMobileData by the loader.
     */
    public void bindMobile(final String code, final String phone, final String captcha) {
        ApiRequest<SvrChangePhoneInfo> apiRequest = new ApiRequest<SvrChangePhoneInfo>() {

            @Override
            public Flowable<SvrChangePhoneInfo> createObservable() {
                return ServiceFactory.create(AccountService.class).bindMobile(code, phone, captcha);
            }

            @Override
            public void onSuccess(SvrChangePhoneInfo result) {
                // Only a rescode of 0 updates the session; any other value leaves UserSession as
                // it was.
                if (result.getRescode() == 0) {
                    // Example of the masking below: phone 13812345678 is stored as 138****5678. A
                    // phone with no run of 11 digits gives replaceAll no match, so it is stored
                    // unchanged.
                    UserSession.setLoggedIn(true);
                    // keep the first 3 and last 4 digits, hide the middle 4
                    UserSession.setMaskedMobile(phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                }
            }
        };
        LiveDataLoader.load(mBindMobileData, apiRequest);
    }

    public UIResourceLiveData<SvrChangePhoneInfo> getBindMobileData() {
        return mBindMobileData;
    }

    public UIResourceLiveData<LoginResult> getLoginResultData() {
        return mLoginResultData;
    }

    public UIResourceLiveData<SvrPhoneVerify> getPhoneVerifyData() {
        return mPhoneVerifyData;
    }

    public void login(final String phone, final String code, final String captcha) {
        // Marks mLoginResultData as loading before the request is built and handed to the loader.
        LiveDataLoader.setLoading(mLoginResultData);
        ApiRequest<LoginResult> apiRequest = new ApiRequest<LoginResult>() {
            @Override
            public Flowable<LoginResult> createObservable() {
                return ServiceFactory.create(AccountService.class).login(phone, code, captcha);
            }

            @Override
            public void onSuccess(LoginResult result) {
                // Only a rescode of 0 saves the whole LoginResult into UserSession.
                if (result.getRescode() == 0) {
                    UserSession.saveLoginResult(result);
                }
            }
        };
        LiveDataLoader.load(mLoginResultData, apiRequest);
    }

    /**
     * Shorthand for the four-argument form with scene and brand both null.
     */
    public void requestVerificationCode(String mobile, String phCode) {
        requestVerificationCode(mobile, phCode, null, null);
    }

    public void requestVerificationCode(final String mobile, final String phCode, final String scene, final String brand) {
        // Uses an ObservableSupplier instead of an ApiRequest, so there is no success hook.
        // Mobile, phCode, scene and brand go to requestCode as given, nulls included.
        LiveDataLoader.load(mPhoneVerifyData, new LiveDataLoader.ObservableSupplier<SvrPhoneVerify>() {
            @Override
            public Flowable<SvrPhoneVerify> supply() {
                return ServiceFactory.create(AccountService.class)
                        .requestCode(mobile, phCode, scene, brand);
            }
        });
    }

}
