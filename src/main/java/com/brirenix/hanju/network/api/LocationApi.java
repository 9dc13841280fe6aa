/*
 * One Retrofit form POST sends a latitude and longitude; its answer is left as an untyped Object.
 */
package com.brirenix.hanju.network.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Location report of the home screen.
 */
public interface LocationApi {
    @FormUrlEncoded
    @POST("user/location")
    Call<Object> report(@Field("lat") double lat, @Field("lng") double lng);
}
