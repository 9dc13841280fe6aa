package com.brirenix.hanju.network.api

import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideo
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The short-video tab's pages.
 */
interface RecommendVideoApi {

    /**
     * One page (from 1) of the videos of category cid (0: the tab's recommend page); page 1 also
     * carries the category's banners and sub-categories.
     */
    @GET("api/video/hot")
    suspend fun getRecommendHotVideo(@Query("cid") cid: Int, @Query("page") page: Int): SvrRecommendHotVideo
}
