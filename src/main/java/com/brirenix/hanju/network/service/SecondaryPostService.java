package com.brirenix.hanju.network.service;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryPostResult;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A post's replies (secondary comments): the post with a slice of its replies, and the signed-in
 * user's like, unlike and delete of a reply.
 */
public interface SecondaryPostService {

    /**
     * The post pid with count replies from start (oldest first). type 1 is a post on a video
     * (typeId its gvid), 0 a post in a topic (tid).
     */
    @GET("api/post/secondary")
    Flowable<SvrSecondaryPostResult> getSecondaryComments(@Query("type") int type, @Query("typeId") String typeId,
                                                          @Query("tid") Integer tid, @Query("pid") long pid,
                                                          @Query("start") int start, @Query("count") int count);

    @FormUrlEncoded
    @POST("comment/like")
    Flowable<SvrBaseBean> likeComment(@Field("pid") long pid, @Field("cid") long cid);

    @FormUrlEncoded
    @POST("comment/unlike")
    Flowable<SvrBaseBean> unlikeComment(@Field("pid") long pid, @Field("cid") long cid);

    /** The author of the reply deletes it. */
    @FormUrlEncoded
    @POST("comment/delete")
    Flowable<SvrBaseBean> deleteComment(@Field("pid") long pid, @Field("cid") long cid);
}
