package com.brirenix.hanju.model2.net

import com.brirenix.hanju.model2.data.parse.SvrTopicSquare
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The topic square: the community's newest topics of every board, page by page (from 1).
 */
interface TopicSquareService {

    @GET("topic/square")
    suspend fun getSquare(@Query("page") page: Int): SvrTopicSquare?
}
