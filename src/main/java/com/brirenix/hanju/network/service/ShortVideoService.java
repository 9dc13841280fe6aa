package com.brirenix.hanju.network.service;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrShortVideo;
import com.brirenix.hanju.model2.data.parse.SvrVideoPosts;
import com.brirenix.hanju.model2.data.parse.SvrVideoFlow;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * One short video: its detail (with its play address, tags, paragraphs and related videos) and
 * the signed-in user's like of it, and the comments (posts) on it.
 */
public interface ShortVideoService {

    /** The detail of the video gvid; from names the screen that opened it. */
    @GET("api/video/detail")
    Flowable<SvrShortVideo> getVideoDetail(@Query("gvid") String gvid, @Query("from") String from);

    /** Likes (like 1) or takes back the like (like 0) of the video gvid. */
    @FormUrlEncoded
    @POST("video/like")
    Flowable<SvrBaseBean> likeVideo(@Field("gvid") String gvid, @Field("like") int like);

    /** A page (from 1) of the comments (posts) on the video gvid, newest first. */
    @GET("api/video/posts")
    Flowable<SvrVideoPosts> getVideoPosts(@Query("gvid") String gvid, @Query("page") int page);

    /** The signed-in user comments on the video gvid. */
    @FormUrlEncoded
    @POST("video/post/submit")
    Flowable<SvrBaseBean> submitVideoPost(@Field("gvid") String gvid, @Field("content") String content);

    /**
     * The videos of the flow after the video gvid, leaving out those already shown (exclude:
     * gvids joined by ','), with gvid's detail as first.
     */
    @GET("api/video/flow")
    Flowable<SvrVideoFlow> getVideoFlow(@Query("gvid") String gvid, @Query("from") String from, @Query("exclude") String exclude);
}
