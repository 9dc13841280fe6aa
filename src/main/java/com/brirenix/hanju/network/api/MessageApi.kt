package com.brirenix.hanju.network.api

import com.brirenix.hanju.model2.data.parse.SvrFoldMessages
import com.brirenix.hanju.model2.data.parse.SvrMessageConfig
import com.brirenix.hanju.model2.data.parse.SvrMessagePackages
import com.brirenix.hanju.model2.data.parse.SvrMessagePreviews
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The logged-in user's messages: the message page's summary (unread counts per kind and the
 * conversations' newest messages), the message settings the server gives, a kind's messages
 * folded by what they are about (pages from 1; listing them marks them read) and the messages of
 * one such package.
 */
interface MessageApi {

    @GET("message/previews")
    suspend fun getUnreadPreviews(): SvrMessagePreviews?

    @GET("message/config")
    suspend fun getMessageConfig(): SvrMessageConfig?

    @GET("message/packages")
    suspend fun getMessagePackages(@Query("type") type: Int, @Query("page") page: Int): SvrMessagePackages?

    @GET("message/fold")
    suspend fun getFoldMessages(@Query("packageId") packageId: String?, @Query("page") page: Int): SvrFoldMessages?
}
