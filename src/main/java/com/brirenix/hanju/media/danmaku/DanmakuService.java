package com.brirenix.hanju.media.danmaku;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The danmaku of an episode (or of a short video: its gvid as sid, serialNo 0): a minute of its
 * time axis at a time, and sending one.
 */
public interface DanmakuService {

    /** Danmaku from axis (seconds) on: {danmus[{did, con, t (s), tp, fc}], lastId, more, nextAxis}. */
    @GET("api/danmaku/list")
    Call<SvrDanmakuList> list(@Query("sid") String sid, @Query("serialNo") int serialNo,
                              @Query("axis") int axis);

    /** Sends one: t in ms, tp the type, fs the size code, fc the colour code; {rescode, msg, did}. */
    @FormUrlEncoded
    @POST("api/danmaku/send")
    Call<SvrDanmakuSendResult> send(@Field("sid") String sid, @Field("serialNo") int serialNo,
                                    @Field("t") long time, @Field("con") String content,
                                    @Field("tp") int type, @Field("fs") int size, @Field("fc") int color);
}
