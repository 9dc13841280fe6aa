/*
 * Retrofit suspend endpoints. Follow and unfollow post the same FollowUserData body and return the
 * same result type. The four fan and follow list calls page the same way: a page number plus
 * optional prevTime and prevId cursors, which Retrofit leaves out of the URL when null. The calls
 * for another user also take that user's uid. The feed call and the recommend call take their
 * optional query values the same way.
 */
package com.brirenix.hanju.network.api

import com.brirenix.hanju.model2.data.bean.FollowUserData
import com.brirenix.hanju.model2.data.bean.SvrFollowUserResult
import com.brirenix.hanju.model2.data.parse.SvrFollow
import com.brirenix.hanju.model2.data.parse.SvrFollowUserList
import com.brirenix.hanju.model2.data.parse.SvrFollowVideo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Following users: follow and unfollow, the followed-authors feed, follow and fan lists of the
 * logged-in user and of others, and users recommended to follow.
 */
interface UserFollowApi {

    /**
     * Every call here is a suspend function with a nullable result, so a caller must handle a null
     * answer as well as a thrown request failure.
     */
    @POST("user/follow")
    suspend fun follow(@Body data: FollowUserData): SvrFollowUserResult?

    @POST("user/unfollow")
    suspend fun unfollow(@Body data: FollowUserData): SvrFollowUserResult?

    @GET("follow/videos")
    suspend fun getFollowVideo(@Query("mode") mode: Int?, @Query("offsetPub") offsetPub: Long?,
                               @Query("offsetId") offsetId: Int?, @Query("offset") offset: Int?): SvrFollowVideo?

    @GET("user/fans/mine")
    suspend fun getMineFans(@Query("page") page: Int, @Query("prevTime") prevTime: Long?,
                            @Query("prevId") prevId: Long?): SvrFollowUserList?

    @GET("user/follows/mine")
    suspend fun getMineFollow(@Query("page") page: Int, @Query("prevTime") prevTime: Long?,
                              @Query("prevId") prevId: Long?): SvrFollowUserList?

    @GET("user/fans")
    suspend fun getOtherFans(@Query("uid") uid: Int, @Query("page") page: Int, @Query("prevTime") prevTime: Long?,
                             @Query("prevId") prevId: Long?): SvrFollowUserList?

    @GET("user/follows")
    suspend fun getOtherFollow(@Query("uid") uid: Int, @Query("page") page: Int, @Query("prevTime") prevTime: Long?,
                               @Query("prevId") prevId: Long?): SvrFollowUserList?

    @GET("follow/recommend")
    suspend fun getRecommend(@Query("mode") mode: String?, @Query("exUids") exUids: String?): SvrFollow?
}
