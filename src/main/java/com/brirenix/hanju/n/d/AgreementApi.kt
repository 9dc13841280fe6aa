package com.brirenix.hanju.n.d

import com.brirenix.hanju.model.net.bean.SimpleWVResult
import retrofit2.http.GET

/**
 * The texts of the app's agreements, as HTML: complaints, the contribution agreement, the
 * contribution notes and the disclaimer.
 */
interface AgreementApi {

    @GET("agreement/appeal")
    suspend fun getAppealAgreement(): SimpleWVResult?

    @GET("agreement/contribute")
    suspend fun getContributeAgreement(): SimpleWVResult?

    @GET("agreement/contribute/notice")
    suspend fun getContributeNotice(): SimpleWVResult?

    @GET("agreement/disclaim")
    suspend fun getDisclaimAgreement(): SimpleWVResult?
}
