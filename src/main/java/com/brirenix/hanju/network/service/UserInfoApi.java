package com.brirenix.hanju.network.service;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrUserCommonData;
import com.brirenix.hanju.model2.data.parse.SvrUserInfoResult;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The logged-in user's profile: reading it, changing some of its fields, and the profession and
 * hobby choices.
 */
public interface UserInfoApi {

    @GET("user/info/mine")
    Flowable<SvrUserInfoResult> getMyUserInfo();

    /**
     * Changes the given fields; a null field is left as it is. gender 0 boy, 1 girl; birth
     * yyyyMMdd; hobby values and names comma separated. rescode 0 when saved.
     */
    @FormUrlEncoded
    @POST("user/info/update")
    Flowable<SvrBaseBean> changeUserInfo(@Field("nick") String nick, @Field("avatar") String avatar,
                                         @Field("gender") Integer gender, @Field("birth") String birth,
                                         @Field("job") Integer jobValue, @Field("jobName") String jobName,
                                         @Field("hobby") String hobbyValues, @Field("hobbyName") String hobbyNames);

    @GET("user/common")
    Flowable<SvrUserCommonData> getUserCommonData();
}
