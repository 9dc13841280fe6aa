package com.brirenix.hanju.model2.api

import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import com.brirenix.hanju.model2.data.parse.SvrHotSearch
import com.brirenix.hanju.model2.data.parse.SvrSearchRecommendVideo
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Search: the start content (hot words, banners), keyword search of series, short videos and
 * stars (type 0 all of them, 1 short videos, 2 series; page from 1), and what is recommended
 * when a search finds nothing.
 */
interface HotSearchApi {

    @GET("api/search/hot")
    suspend fun fetchHotSearch(): SvrHotSearch?

    @GET("api/search")
    suspend fun search(@Query("keyword") keyword: String, @Query("refer") refer: String,
                       @Query("type") type: Int, @Query("page") page: Int): SvrEncryptedBaseBean

    @GET("api/search/recommend/series")
    suspend fun recommendSeries(): SvrEncryptedBaseBean?

    @GET("api/search/recommend/videos")
    suspend fun recommendVideos(@Query("page") page: Int): SvrSearchRecommendVideo?
}
