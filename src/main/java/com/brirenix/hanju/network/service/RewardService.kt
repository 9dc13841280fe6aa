package com.brirenix.hanju.network.service

import com.brirenix.hanju.model.net.bean.CarpKpResult
import com.brirenix.hanju.model2.data.parse.SvrRewardRpData
import com.brirenix.hanju.model2.data.parse.SvrRewardToken
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Reward ads: the config (ad placement) of a reward slot, and the reward for an ad watched.
 */
interface RewardService {

    @GET("api/carp/reward/config")
    suspend fun requestRewardConfig(@Query("scope") scope: Int): CarpKpResult?

    @POST("api/carp/reward/rp")
    suspend fun rewardRp(@Body body: SvrRewardRpData): SvrRewardToken?
}
