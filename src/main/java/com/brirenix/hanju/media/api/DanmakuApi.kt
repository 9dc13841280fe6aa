package com.brirenix.hanju.media.api

import com.brirenix.hanju.model2.data.bean.DanmakuOperationBean
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Likes and dislikes of a danmaku by the signed-in user, for the danmaku of an episode ("hanju"
 * style) and of a short video's paragraph ("paragraph" style). rescode 0 when it is recorded.
 */
interface DanmakuApi {

    @POST("api/danmaku/like")
    suspend fun hanjuLike(@Body bean: DanmakuOperationBean): SvrBaseBean?

    @POST("api/danmaku/dislike")
    suspend fun hanjuDislike(@Body bean: DanmakuOperationBean): SvrBaseBean?

    @POST("api/paragraph/danmaku/like")
    suspend fun paragraphLike(@Body bean: DanmakuOperationBean): SvrBaseBean?

    @POST("api/paragraph/danmaku/dislike")
    suspend fun paragraphDislike(@Body bean: DanmakuOperationBean): SvrBaseBean?
}
