package com.brirenix.hanju.chat;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The chat of a live room: reading its new messages and sending one. */
public interface LiveChatService {

    /**
     * Messages of room rid (type 0 star room, 1 station, 2 program) after message id "last":
     * {rescode, online, last, messages[{id, un, val, c}]}.
     */
    @GET("api/live/messages")
    Call<LiveMessagesResult> messages(@Query("type") int type, @Query("rid") int roomId, @Query("last") long lastId);

    /** Sends text val in colour c to room rid: {rescode, msg, id}. */
    @FormUrlEncoded
    @POST("api/live/message/send")
    Call<LiveSendResult> send(@Field("type") int type, @Field("rid") int roomId, @Field("val") String content,
                              @Field("c") int color);
}
