package com.brirenix.hanju.network.service;

import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model2.data.parse.SvrChangePhoneInfo;
import com.brirenix.hanju.model2.data.parse.SvrPhoneVerify;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Phone number accounts: sending a verification code, logging in with it, binding a phone number
 * to the logged-in account.
 */
public interface AccountService {

    /** Sends a verification code to the number (area code phCode); scene and brand may be null. */
    @FormUrlEncoded
    @POST("user/mobile/code")
    Flowable<SvrPhoneVerify> requestCode(@Field("mobile") String mobile, @Field("phCode") String phCode,
                                         @Field("scene") String scene, @Field("brand") String brand);

    /** Logs in with the number and the code it received; rescode 0 with the session on success. */
    @FormUrlEncoded
    @POST("user/login")
    Flowable<LoginResult> login(@Field("phone") String phone, @Field("code") String code,
                                @Field("captcha") String captcha);

    /** Binds the number to the logged-in account. */
    @FormUrlEncoded
    @POST("user/mobile/bind")
    Flowable<SvrChangePhoneInfo> bindMobile(@Field("code") String code, @Field("phone") String phone,
                                            @Field("captcha") String captcha);
}
