/*
 * Holds one board's fields, with a getter and setter for each and no other logic.
 */
package com.brirenix.hanju.model.net.bean;

/**
 * A discussion board as the server lists it: its category (1 a series board, 2 a star board) and
 * the series or star it belongs to, its cover, today's post count and its latest topic.
 */
public class Board {
    /**
     * bid is the board's own id. sid, a String, is the id of the series or star that cateId
     * selects.
     */
    private int bid;
    private int cateId;
    private String sid;
    private String title;
    private String thumb;
    /**
     * dailyCount and the two lastTopic fields describe activity: today's post count, then the
     * latest topic's title and its change time as a long.
     */
    private int dailyCount;
    private String lastTopicTitle;
    private long lastTopicModify;
    /**
     * Kept as an int, not a boolean, so it holds whatever number the server sends.
     */
    private int moderator;

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    public void setDailyCount(int dailyCount) {
        this.dailyCount = dailyCount;
    }

    public String getLastTopicTitle() {
        return lastTopicTitle;
    }

    public void setLastTopicTitle(String lastTopicTitle) {
        this.lastTopicTitle = lastTopicTitle;
    }

    public long getLastTopicModify() {
        return lastTopicModify;
    }

    public void setLastTopicModify(long lastTopicModify) {
        this.lastTopicModify = lastTopicModify;
    }

    public int getModerator() {
        return moderator;
    }

    public void setModerator(int moderator) {
        this.moderator = moderator;
    }

}
