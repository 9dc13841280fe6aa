package com.brirenix.hanju.net.api

import com.brirenix.hanju.model.net.bean.HotVideosResult
import com.brirenix.hanju.model2.data.parse.SvrUserTopics
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * What one user published, as the personal home page lists it: the short videos and the
 * community topics, page by page from 1.
 */
interface UserDynamicService {

    @GET("user/videos")
    suspend fun getUserVideos(@Query("uid") uid: Int, @Query("page") page: Int): HotVideosResult?

    @GET("user/topics")
    suspend fun getUserTopics(@Query("uid") uid: Int, @Query("page") page: Int): SvrUserTopics?
}
