package com.brirenix.hanju.model.db.bean;

import java.io.Serializable;

/**
 * A live program (a broadcast of a station) as the server lists it: its titles, poster, the
 * number of viewers online and when it starts and ends (ms).
 */
public class Program implements Serializable {
    private int pid;
    private int stid;
    private String title;
    private String longTitle;
    private String thumb;
    private int online;
    private long startTime;
    private long endTime;
    /** the series the program shows, when it is one */
    private String sid;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getStid() {
        return stid;
    }

    public void setStid(int stid) {
        this.stid = stid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSid() {
        return sid;
    }

    /** The station the program is on (stid). */
    public int getStationId() {
        return getStid();
    }

    public long getLiveStartTime() {
        return getStartTime();
    }

    public long getLiveEndTime() {
        return getEndTime();
    }
}
