package com.brirenix.hanju.n.d

import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The recommend feed (home screen's first tab). Answers come wrapped: their payload (data) is
 * parsed with BeanParser.
 */
interface RecommendApi {

    /** One page of the feed's blocks (data: SvrRecommend2); page starts at 1. */
    @GET("api/recommend/blocks")
    suspend fun fetchBlocks(@Query("page") page: Int): SvrEncryptedBaseBean

    /** One page of the media grid below the blocks (data: SvrRecommendMedias); page starts at 1. */
    @GET("api/recommend/medias")
    suspend fun fetchMedias(@Query("page") page: Int): SvrEncryptedBaseBean
}
