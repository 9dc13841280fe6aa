package com.brirenix.hanju.gift.sender;

import com.brirenix.hanju.gift.bean.SvrGiftSendFeedback;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The gifts sent along a video, and sending one. */
public interface GiftService {

    /** Gifts sent to the video (pid) from "from" to "to" ms of its time axis: {rescode, gifts[SvrGift]}. */
    @GET("api/gift/sends")
    Call<SvrGiftSends> sends(@Query("pid") String pid, @Query("from") int from, @Query("to") int to);

    /** Sends n of gift gid at t ms (combo: a continued hit): {rescode, msg}; 50001 not enough gold. */
    @FormUrlEncoded
    @POST("api/gift/send")
    Call<SvrGiftSendFeedback> send(@Field("pid") String pid, @Field("gid") int giftId, @Field("n") int count,
                                   @Field("t") int position, @Field("combo") int combo);
}
