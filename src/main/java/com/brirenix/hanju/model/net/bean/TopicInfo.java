package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * A community topic as the server sends it: its id, like count and prime (featured) flag.
 */
@ServerData
public class TopicInfo implements Serializable {
    private int tid;
    private int likeCount;
    private int prime;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getPrime() {
        return prime;
    }

    public void setPrime(int prime) {
        this.prime = prime;
    }

    /** The topic's title. */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The author: id, nick and avatar, the author's account flags, fan level and VIP state. */
    private int uid;
    private String userNick;
    private String userAvatar;
    private com.brirenix.hanju.model2.data.parse.SvrUser user;
    private com.brirenix.hanju.model2.data.parse.SvrStarFan fan;
    private com.brirenix.hanju.model2.data.parse.SvrVUser vnjoy;
    /** The text (HTML), when it was posted (seconds), how often it was read. */
    private String content;
    private long postTime;
    private int viewCount;
    /** What is attached: pictures, a short video, a vote. */
    private java.util.List<com.brirenix.hanju.model.db.PictureSource> photoes;
    private com.brirenix.hanju.model2.data.parse.SvrTopicVideoInfo videoData;
    private com.brirenix.hanju.model2.data.parse.SvrTopicVote vote;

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

    public com.brirenix.hanju.model2.data.parse.SvrUser getUser() {
        return user;
    }

    public void setUser(com.brirenix.hanju.model2.data.parse.SvrUser user) {
        this.user = user;
    }

    public com.brirenix.hanju.model2.data.parse.SvrStarFan getFan() {
        return fan;
    }

    public void setFan(com.brirenix.hanju.model2.data.parse.SvrStarFan fan) {
        this.fan = fan;
    }

    public com.brirenix.hanju.model2.data.parse.SvrVUser getVnjoy() {
        return vnjoy;
    }

    public void setVnjoy(com.brirenix.hanju.model2.data.parse.SvrVUser vnjoy) {
        this.vnjoy = vnjoy;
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

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public java.util.List<com.brirenix.hanju.model.db.PictureSource> getPhotoes() {
        return photoes;
    }

    public void setPhotoes(java.util.List<com.brirenix.hanju.model.db.PictureSource> photoes) {
        this.photoes = photoes;
    }

    public com.brirenix.hanju.model2.data.parse.SvrTopicVideoInfo getVideoData() {
        return videoData;
    }

    public void setVideoData(com.brirenix.hanju.model2.data.parse.SvrTopicVideoInfo videoData) {
        this.videoData = videoData;
    }

    public com.brirenix.hanju.model2.data.parse.SvrTopicVote getVote() {
        return vote;
    }

    public void setVote(com.brirenix.hanju.model2.data.parse.SvrTopicVote vote) {
        this.vote = vote;
    }

    /** When the last reply came (seconds; equal to postTime when nobody replied), how many replies. */
    private long lastReplyTime;
    private int replyCount;
    /** 1 when the topic is locked: no sharing, no replies. */
    private int locked;
    private int userGender;
    /** 1 when the author declared the topic original: only the author may copy or share it. */
    private int originalStatement;
    /** The board the topic is in: its id and name. */
    private int bid;
    private String board;
    /** 1 when the viewer has the topic in their collection. */
    private int isFavorite;
    /** Topics and pages the text refers to. */
    private java.util.List<com.brirenix.hanju.model2.data.parse.SvrTopicReference> references;

    public long getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(long lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public int getOriginalStatement() {
        return originalStatement;
    }

    public void setOriginalStatement(int originalStatement) {
        this.originalStatement = originalStatement;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public java.util.List<com.brirenix.hanju.model2.data.parse.SvrTopicReference> getReferences() {
        return references;
    }

    public void setReferences(java.util.List<com.brirenix.hanju.model2.data.parse.SvrTopicReference> references) {
        this.references = references;
    }

    /** Where the topic's board chip leads (set for the topic square's rows). */
    private com.brirenix.hanju.model2.data.parse.RefBoard refBoard;

    public com.brirenix.hanju.model2.data.parse.RefBoard getRefBoard() {
        return refBoard;
    }

    public void setRefBoard(com.brirenix.hanju.model2.data.parse.RefBoard refBoard) {
        this.refBoard = refBoard;
    }
}
