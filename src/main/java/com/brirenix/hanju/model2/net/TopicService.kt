package com.brirenix.hanju.model2.net

import com.brirenix.hanju.event.MyTopicsResultEvent
import com.brirenix.hanju.model.net.bean.BoardTopicsResult
import com.brirenix.hanju.model.net.bean.CreateNewTopicResult
import retrofit2.http.FieldMap
import com.brirenix.hanju.model.net.bean.TopicInfoResult
import io.reactivex.Flowable
import retrofit2.Call
import com.brirenix.hanju.model2.data.bean.SvrTopicShareLinkBean
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * One community topic: its detail, related topics, share address, and what the viewer does with
 * it (read, like) and what its author or a moderator does with it (delete, pin, announce, refine).
 */
interface TopicService {

    /** The topic with the viewer's moderator level and its board; rescode -4 when deleted. */
    @GET("topic/detail")
    suspend fun getTopicDetail(@Query("tid") tid: Int): TopicInfoResult?

    /** A page (from 1) of topics related to the topic (relatedTopics, more). */
    @GET("topic/recommend")
    suspend fun getTopicRecommend(@Query("tid") tid: Int, @Query("page") page: Int): TopicInfoResult?

    /** The address the topic is shared under. */
    @GET("topic/shareLink")
    suspend fun getShareLink(@Query("tid") tid: Int): SvrTopicShareLinkBean?

    /** Counts one read of the topic. */
    @FormUrlEncoded
    @POST("topic/view")
    suspend fun viewTopic(@Field("tid") tid: Int): SvrBaseBean?

    @FormUrlEncoded
    @POST("topic/like")
    suspend fun likeTopic(@Field("tid") tid: Int): SvrBaseBean?

    @FormUrlEncoded
    @POST("topic/unlike")
    suspend fun unlikeTopic(@Field("tid") tid: Int): SvrBaseBean?

    /** The author deletes their own topic. */
    @FormUrlEncoded
    @POST("topic/delete")
    suspend fun deleteTopic(@Field("tid") tid: Int): SvrBaseBean?

    /**
     * A moderator's change to the topic; action is one of top, untop, announce, unannounce,
     * refine, unrefine.
     */
    @FormUrlEncoded
    @POST("topic/manage/set")
    suspend fun manageTopic(@Field("tid") tid: Int, @Field("action") action: String): SvrBaseBean?

    /** A page of the signed-in user's own topics, newest first, older than prevId when it is not 0. */
    @GET("topic/mine")
    fun getMyTopics(@Query("prevId") prevId: Int): Call<MyTopicsResultEvent>

    /** A page (from 1) of the board's topics, newest first, with the board. */
    @GET("topic/board")
    fun getBoardTopics(@Query("bid") bid: Int, @Query("page") page: Int): Flowable<BoardTopicsResult>

    /**
     * A new topic in board bid (form: bid, title, content, reqId, topicData {photoes | gvid},
     * voteData, capId and answer after a captcha); the answer names the new tid.
     */
    @FormUrlEncoded
    @POST("topic/create")
    suspend fun createTopic(@FieldMap params: Map<String, String>): CreateNewTopicResult?

    /** The topic (as topic/detail), e.g. the one just created. */
    @GET("topic/detail")
    suspend fun getTopic(@Query("tid") tid: Int): TopicInfoResult?
}
