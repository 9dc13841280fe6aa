package com.brirenix.hanju.model.db;

/**
 * One entry of the play history: the play item id (sid), its name and when it was played.
 */
public class VideoPlayHistoryView {
    private String sid;
    private String name;
    private long updateTime;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
