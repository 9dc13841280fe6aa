package com.brirenix.hanju.api.topic;

import com.brirenix.hanju.model.net.bean.SimpleResult;
import com.brirenix.hanju.model.net.bean.TopicOperateResult;
import com.brirenix.hanju.model2.data.bean.BanPermanentInfoBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Reports and moderator actions on community topics, posts and comments: report, delete and
 * ban the author for some days or for ever. Absent ids (null) are left out of the form.
 */
public interface TopicOperateService {

    /** A user reports a topic; type is the picked reason code, content its text. */
    @FormUrlEncoded
    @POST("topic/report")
    Flowable<SimpleResult> reportTopic(@Field("tid") Integer tid, @Field("type") int type, @Field("content") String content);

    /** A user reports a post (pid) or a comment on a post (cid). */
    @FormUrlEncoded
    @POST("post/report")
    Flowable<SvrBaseBean> reportPost(@Field("tid") Integer tid, @Field("pid") Long pid, @Field("cid") Long cid,
                                     @Field("type") int type, @Field("content") String content);

    /** A moderator deletes a topic of the board. */
    @FormUrlEncoded
    @POST("topic/manage/delete")
    Flowable<TopicOperateResult> deleteTopic(@Field("bid") Integer bid, @Field("tid") Integer tid,
                                             @Field("type") int type, @Field("reason") String reason);

    /** A moderator deletes a post of the board. */
    @FormUrlEncoded
    @POST("post/manage/delete")
    Flowable<TopicOperateResult> deletePost(@Field("bid") Integer bid, @Field("pid") Long pid,
                                            @Field("type") int type, @Field("reason") String reason);

    /** A moderator deletes a comment of a post. */
    @FormUrlEncoded
    @POST("comment/manage/delete")
    Flowable<SvrBaseBean> deleteComment(@Field("tid") Integer tid, @Field("pid") Long pid, @Field("cid") Long cid,
                                        @Field("type") int type, @Field("reason") String reason);

    /** A moderator deletes the topic, post or comment and bans its author for some days. */
    @FormUrlEncoded
    @POST("user/ban")
    Flowable<TopicOperateResult> banUser(@Field("tid") Integer tid, @Field("pid") Long pid, @Field("cid") Long cid,
                                         @Field("uid") Integer uid, @Field("type") int type,
                                         @Field("reason") String reason, @Field("days") int days);

    /** A super manager bans the author for ever. */
    @POST("user/ban/forever")
    Flowable<SvrBaseBean> banForever(@Body BanPermanentInfoBean info);
}
