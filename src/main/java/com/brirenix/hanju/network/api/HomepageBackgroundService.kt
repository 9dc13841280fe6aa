package com.brirenix.hanju.network.api

import com.brirenix.hanju.homepage.bean.SvrBackgroundItem
import com.brirenix.hanju.homepage.bean.SvrBackgroundList
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The backgrounds of the personal home page: the ones offered, and setting the logged-in user's.
 */
interface HomepageBackgroundService {

    @GET("user/backgrounds")
    suspend fun getBackgrounds(): SvrBackgroundList?

    /** rescode 0 when the chosen background (bid and url) is now the user's. */
    @POST("user/background")
    suspend fun setBackground(@Body item: SvrBackgroundItem): SvrBaseBean?
}
