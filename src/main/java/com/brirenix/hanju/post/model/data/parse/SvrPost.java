/*
 * Holds one first-level comment as the server sends it: a Serializable bean of fields with getters
 * and setters and no logic. PostViewModel sends only its pid to like, unlike and delete it, and
 * pairs the whole object with the answer. SecondaryPostViewModel keys its reply paging on that
 * pid. The comments field carries the list row's reply count and first replies, while
 * commentPageData holds the pages opened later, so a post passed between screens takes both along.
 */
package com.brirenix.hanju.post.model.data.parse;

import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.model2.data.parse.SvrUser;
import com.brirenix.hanju.model2.data.parse.SvrVUser;

import java.io.Serializable;

/**
 * A first-level comment (a post, a floor) under a topic or a short video: its id (pid), floor
 * number, text, time (Unix seconds), likes, what it answers, its writer with their flags, fan
 * identity and VIP badge, and the first replies under it.
 */
public class SvrPost implements Serializable {
    /**
     * The post's key for every call on it; it is a long while user ids here are int.
     */
    private long pid;
    private int floor;
    private String content;
    /**
     * Seconds, not milliseconds: multiply by 1000 before handing it to millisecond APIs such as
     * java.util.Date, so 90 becomes 90,000.
     */
    private long postTime;
    private int likeCount;
    /**
     * Only its uid, userNick and floor are held, enough to label the answered floor without
     * loading it.
     */
    private SvrReply reply;
    private int uid;
    private String userNick;
    private String userAvatar;
    private int userGender;
    private SvrUser user;
    private SvrStarFan fan;
    private SvrVUser vnjoy;
    /**
     * total can be larger than brief's size: with total 12 and 3 brief replies, 9 remain, which
     * SecondaryPostViewModel fetches in slices starting at the count already loaded.
     */
    private SvrSecondaryComments comments;
    /** the pages of replies loaded so far under the post (kept by the screen showing them) */
    private SvrCommentPageData commentPageData;

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public SvrReply getReply() {
        return reply;
    }

    public void setReply(SvrReply reply) {
        this.reply = reply;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public SvrUser getUser() {
        return user;
    }

    public void setUser(SvrUser user) {
        this.user = user;
    }

    public SvrStarFan getFan() {
        return fan;
    }

    public void setFan(SvrStarFan fan) {
        this.fan = fan;
    }

    public SvrVUser getVnjoy() {
        return vnjoy;
    }

    public void setVnjoy(SvrVUser vnjoy) {
        this.vnjoy = vnjoy;
    }

    public SvrSecondaryComments getComments() {
        return comments;
    }

    public void setComments(SvrSecondaryComments comments) {
        this.comments = comments;
    }

    public SvrCommentPageData getCommentPageData() {
        return commentPageData;
    }

    /**
     * Replaces the whole page store, so pages kept in the old one are no longer reachable from
     * this post.
     */
    public void setCommentPageData(SvrCommentPageData commentPageData) {
        this.commentPageData = commentPageData;
    }
}
