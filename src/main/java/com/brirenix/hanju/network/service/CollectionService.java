package com.brirenix.hanju.network.service;

import com.brirenix.hanju.model2.data.parse.SvrCollectTopic;
import com.brirenix.hanju.model2.data.parse.SvrCollection;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;
import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Collecting (favouriting) short videos of the signed-in user.
 */
public interface CollectionService {

    /** Adds the videos (gvids joined by ',') to the favourites; from names the screen. */
    @FormUrlEncoded
    @POST("video/collect")
    Call<SvrBaseBean> collect(@Field("gvids") String gvids, @Field("from") String from);

    /** Takes the videos (gvids joined by ',') out of the favourites. */
    @FormUrlEncoded
    @POST("video/uncollect")
    Call<SvrBaseBean> uncollect(@Field("gvids") String gvids);

    /** A page (from 1) of the short videos the user collected. */
    @GET("api/collect/videos")
    Flowable<SvrCollection> getCollection(@Query("page") int page);

    /** A page (from 1) of the drama lists the user collected; the payload is an SvrCollectDramas. */
    @GET("api/collect/dramas")
    Flowable<SvrEncryptedBaseBean> getCollectDramas(@Query("page") int page);

    /** A page (from 1) of the topics the user collected. */
    @GET("api/collect/topics")
    Flowable<SvrCollectTopic> getCollectTopic(@Query("page") int page);
}
