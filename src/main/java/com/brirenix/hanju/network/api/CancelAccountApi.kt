package com.brirenix.hanju.network.api

import com.brirenix.hanju.model2.data.bean.helper.CancelAccountRequestBody
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Cancels (deletes) the logged-in user's account, with the reason the user chose; rescode 0 when
 * the account is cancelled.
 */
interface CancelAccountApi {

    @POST("user/cancel")
    suspend fun cancelAccount(@Body body: CancelAccountRequestBody): SvrBaseBean?
}
