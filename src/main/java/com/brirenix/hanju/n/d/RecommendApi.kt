package com.brirenix.hanju.n.d

import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import com.brirenix.hanju.model2.data.parse.SvrFeed
import io.reactivex.Flowable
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

    /** The recommend index (SvrRecommend) as the raw JSON text, made fresh. */
    @GET("api/recommend/index")
    fun fetchRecommend(): Flowable<String>

    /** The recommend index (SvrRecommend) as the raw JSON text, the server's cached copy. */
    @GET("api/recommend/index/cached")
    fun fetchRecommendCached(): Flowable<String>

    /** Videos of the feed stream after offset (null: from the start), leaving out the fetched gvids. */
    @GET("api/recommend/feed")
    fun fetchFeed(@Query("offset") offset: Int?, @Query("fetched") fetched: String?): Flowable<SvrFeed>
}
