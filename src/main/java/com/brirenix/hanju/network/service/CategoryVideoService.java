package com.brirenix.hanju.network.service;

import com.brirenix.hanju.model2.data.parse.SvrCateVideo;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Short videos by category.
 */
public interface CategoryVideoService {

    /** A page (from 1) of the videos of a category, with the category's tab tree. */
    @GET("api/video/category")
    Flowable<SvrCateVideo> getVideos(@Query("cid") int cid, @Query("page") int page);
}
