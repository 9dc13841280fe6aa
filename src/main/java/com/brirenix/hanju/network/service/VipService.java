/*
 * One Retrofit GET; its Flowable emits the privilege groups once subscribed to.
 */
package com.brirenix.hanju.network.service;

import com.brirenix.hanju.model2.data.parse.SvrPrivilegesBean;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * The VIP privileges, in groups.
 */
public interface VipService {

    @GET("api/vip/privileges")
    Flowable<SvrPrivilegesBean> getPrivileges();
}
