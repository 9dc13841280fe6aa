package com.brirenix.hanju.n.d;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Joins (follow 1) or leaves (follow 0) a star's fan club for the signed-in user.
 */
public interface StarFollowService {

    @FormUrlEncoded
    @POST("api/star/follow")
    Flowable<SvrBaseBean> follow(@Field("sid") int sid, @Field("follow") int follow);
}
