package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrChangeNickName;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * How many nickname changes the logged-in user has left.
 */
public interface ChangeNickNameService {

    @GET("user/nick/status")
    Flowable<SvrChangeNickName> getChangeNickNameStatus();
}
