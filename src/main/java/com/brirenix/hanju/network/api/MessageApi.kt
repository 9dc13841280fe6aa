package com.brirenix.hanju.network.api

import com.brirenix.hanju.model2.data.parse.SvrMessageConfig
import com.brirenix.hanju.model2.data.parse.SvrMessagePreviews
import retrofit2.http.GET

/**
 * The logged-in user's messages: the message page's summary (unread counts per kind and the
 * conversations' newest messages) and the message settings the server gives.
 */
interface MessageApi {

    @GET("message/previews")
    suspend fun getUnreadPreviews(): SvrMessagePreviews?

    @GET("message/config")
    suspend fun getMessageConfig(): SvrMessageConfig?
}
