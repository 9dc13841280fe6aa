package com.brirenix.hanju.post.model.net;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.post.model.data.parse.SvrPostList;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The posts (floors) under a topic (type 0, typeId = tid) or a short video (type 1, typeId =
 * gvid), and the replies under a post. Absent values (null) are left out of the request.
 */
public interface PostService {

    /** A page (from 1) of posts; order 0 oldest floor first, 1 newest first. */
    @GET("post/list")
    Flowable<SvrPostList> getPosts(@Query("type") int type, @Query("typeId") String typeId,
                                   @Query("page") int page, @Query("order") int order);

    /** A new post; capId and capTime answer a captcha the server asked for. */
    @FormUrlEncoded
    @POST("post/create")
    Flowable<SvrSubmitPostResult> createPost(@Field("type") int type, @Field("typeId") String typeId,
                                             @Field("videoType") int videoType, @Field("content") String content,
                                             @Field("capId") String capId, @Field("capTime") String capTime);

    /** A reply under the post pid (to its reply cid when given). */
    @FormUrlEncoded
    @POST("comment/create")
    Flowable<SvrReplyCommentsResult> replyComment(@Field("type") int type, @Field("typeId") String typeId,
                                                  @Field("pid") long pid, @Field("cid") Long cid,
                                                  @Field("content") String content,
                                                  @Field("capId") String capId, @Field("capTime") String capTime);

    @FormUrlEncoded
    @POST("post/like")
    Flowable<SvrBaseBean> likePost(@Field("type") int type, @Field("pid") long pid);

    @FormUrlEncoded
    @POST("post/unlike")
    Flowable<SvrBaseBean> unlikePost(@Field("typeId") String typeId, @Field("pid") long pid);

    /** The writer deletes their own post. */
    @FormUrlEncoded
    @POST("post/delete")
    Flowable<SvrBaseBean> deletePost(@Field("typeId") String typeId, @Field("pid") long pid);
}
