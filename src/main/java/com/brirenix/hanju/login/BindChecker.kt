package com.brirenix.hanju.login

import com.brirenix.hanju.model.net.bean.CheckBoardResult
import com.brirenix.hanju.model2.ServiceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The server's answer whether the signed-in user must bind a phone number first.
 */
class BindInfo {
    var rescode: Int = -1
    var isNeedBindMobile: Boolean = false
}

interface BindCheckApi {
    @GET("user/bind/check")
    suspend fun checkBind(@Query("video") video: Int): BindInfo

    @GET("board/check")
    suspend fun checkBoard(@Query("bid") bid: Int): CheckBoardResult
}

/**
 * Asks the server whether posting (a video or a topic on board bid) needs a bound phone; null
 * when the request fails.
 */
object BindChecker {
    suspend fun checkBind(isVideo: Boolean): BindInfo? = withContext(Dispatchers.IO) {
        try {
            ServiceFactory.create(BindCheckApi::class.java).checkBind(if (isVideo) 1 else 0)
        } catch (e: Exception) {
            null
        }
    }

    suspend fun checkBoard(bid: Int): CheckBoardResult? = withContext(Dispatchers.IO) {
        try {
            ServiceFactory.create(BindCheckApi::class.java).checkBoard(bid)
        } catch (e: Exception) {
            null
        }
    }
}
