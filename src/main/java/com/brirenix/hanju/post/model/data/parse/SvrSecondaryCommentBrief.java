/*
 * Holds one reply under a post as the server sends it: a Serializable bean with getters and
 * setters only. Reply slices of SvrSecondaryPostResult list these, and a written reply comes back
 * as one. Like, unlike and delete in SecondaryPostViewModel send only its cid, and pair the whole
 * object with the answer in CommentActionResult.
 */
package com.brirenix.hanju.post.model.data.parse;

import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.model2.data.parse.SvrUser;
import com.brirenix.hanju.model2.data.parse.SvrVUser;

import java.io.Serializable;

/**
 * A second-level comment (a reply under a post): its id (cid), text, time (Unix seconds), likes,
 * whom it answers, and its writer with their flags, fan identity and VIP badge.
 */
public class SvrSecondaryCommentBrief implements Serializable {
    /**
     * No equals or hashCode is defined, so collections such as PostChangeEvent's lists match
     * replies by reference; compare cid to match a copy, such as one read back after
     * serialization.
     */
    private long cid;
    private String content;
    /**
     * Seconds like SvrPost's postTime, so scale by 1000 for millisecond APIs.
     */
    private long commentTime;
    private int likeCount;
    /**
     * Names the user answered inside the thread; the post itself is identified by the pid passed
     * alongside, not stored here.
     */
    private SvrReply reply;
    private int uid;
    private String userNick;
    private String userAvatar;
    private int userGender;
    private SvrUser user;
    private SvrStarFan fan;
    private SvrVUser vnjoy;

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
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
}
