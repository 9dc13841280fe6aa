package com.brirenix.hanju.net.api

import com.brirenix.hanju.model2.data.parse.SvrUserInfoResult
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Another user's profile as shown on the personal home page: the user, the social counts with the
 * viewer's relation, and whether the user publishes videos. rescode 30005 when the viewer is on the
 * user's blacklist.
 */
interface UserInfoService {

    @GET("user/info")
    suspend fun getUserInfo(@Query("uid") uid: Int): SvrUserInfoResult?
}
