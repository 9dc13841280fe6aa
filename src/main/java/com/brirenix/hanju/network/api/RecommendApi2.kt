package com.brirenix.hanju.network.api

import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The drama tab's feed and the ranking blocks' tabs. Answers come wrapped: their payload (data)
 * is parsed with BeanParser.
 */
interface RecommendApi2 {

    /** One page of the drama tab's blocks (data: SvrRecommendHanju); page starts at 1. */
    @GET("api/recommend/hanju/blocks")
    suspend fun getBlocks(@Query("page") page: Int): SvrEncryptedBaseBean

    /** One page of the drama tab's series list (data: SvrRecommendSeries); page starts at 1. */
    @GET("api/recommend/hanju/series")
    suspend fun getSeries(@Query("page") page: Int): SvrEncryptedBaseBean

    /** The series of ranking tab (gid, rid) (data: SvrSeriesRank); pos null for the first page. */
    @GET("api/recommend/ranking")
    suspend fun getSeriesRank(@Query("gid") gid: Int, @Query("rid") rid: Int, @Query("pos") pos: Int?): SvrEncryptedBaseBean

    /** Same as [getSeriesRank], under the name the recommend feed calls. */
    @GET("api/recommend/ranking")
    suspend fun fetchRanking(@Query("gid") gid: Int, @Query("rid") rid: Int, @Query("pos") pos: Int?): SvrEncryptedBaseBean
}
