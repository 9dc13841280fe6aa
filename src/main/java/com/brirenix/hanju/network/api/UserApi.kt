package com.brirenix.hanju.network.api

import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import retrofit2.http.POST

/**
 * The logged-in user's session on the server: logging out ends it (rescode 0).
 */
interface UserApi {

    @POST("user/logout")
    suspend fun logout(): SvrBaseBean
}
