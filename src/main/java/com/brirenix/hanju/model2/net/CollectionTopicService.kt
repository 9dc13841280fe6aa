package com.brirenix.hanju.model2.net

import io.reactivex.Flowable
import com.brirenix.hanju.model2.data.bean.SvrPreference
import com.brirenix.hanju.model2.data.bean.SvrUserPreference
import retrofit2.http.GET
import com.brirenix.hanju.model2.data.bean.DeleteCollectionTopicBean
import com.brirenix.hanju.model2.data.parse.StartVoteInfo
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.data.parse.SvrVoteResultBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query
import com.brirenix.hanju.model.net.bean.TopicInfoResult
import com.brirenix.hanju.model2.data.parse.SvrTopicLikeResult

/**
 * Community topic actions of the signed-in user: collecting a topic and voting in a topic's vote.
 */
interface CollectionTopicService {

    /** Adds the topic to the user's collection. */
    @FormUrlEncoded
    @POST("topic/collect")
    fun collectTopic(@Field("tid") tid: Int): Observable<SvrBaseBean>

    /** Sends the picked options of a vote; the answer carries the vote with its new counts. */
    @POST("topic/vote")
    suspend fun startVote(@Body info: StartVoteInfo): SvrVoteResultBean?

    /** Takes the topics (tids) out of the user's collection. */
    @POST("api/collect/topics/delete")
    fun deleteTopics(@Body bean: DeleteCollectionTopicBean): Flowable<SvrBaseBean>

    /** Takes the topics (tids) out of the user's collection (as deleteTopics). */
    @POST("api/collect/topics/delete")
    fun deleteCollection(@Body bean: DeleteCollectionTopicBean): Flowable<SvrBaseBean>

    /** The logged-in user's posting preference. */
    @GET("user/preference")
    suspend fun getUserPreference(): SvrUserPreference?

    /** Stores the logged-in user's posting preference; rescode 0 when it is saved. */
    @POST("user/preference")
    suspend fun setUserPreference(@Body preference: SvrPreference): SvrBaseBean?

    /** The logged-in user's posting preference (as getUserPreference). */
    @GET("user/preference")
    suspend fun userPreferenceData(): SvrUserPreference?

    /** Stores the logged-in user's posting preference (as setUserPreference). */
    @POST("user/preference")
    suspend fun updateUserPreference(@Body preference: SvrPreference): SvrBaseBean?

    /** A topic as it is now (rescode -4 when it was deleted). */
    @GET("topic/detail")
    suspend fun getTopicInfo(@Query("tid") tid: Int): TopicInfoResult?

    /** A topic as it is now (as getTopicInfo), for a topic just written. */
    @GET("topic/detail")
    suspend fun fetchTopic(@Query("tid") tid: Int): TopicInfoResult?

    /** Likes the topic for the user uid; the answer may carry a task result (stres). */
    @FormUrlEncoded
    @POST("topic/like")
    suspend fun likeTopic(@Field("uid") uid: String, @Field("tid") tid: Int): SvrTopicLikeResult?

    /** Takes the user's like back. */
    @FormUrlEncoded
    @POST("topic/unlike")
    suspend fun unlikeTopic(@Field("tid") tid: Int): SvrBaseBean?
}
