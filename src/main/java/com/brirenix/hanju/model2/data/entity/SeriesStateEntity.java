package com.brirenix.hanju.model2.data.entity;

/**
 * What the server last said about a series' detail (table series_state, one row per series id):
 * its board flag (forum), the answer's rescode, whether it shows videos, its category (discovery,
 * as JSON) and when it was refreshed (ms).
 */
public class SeriesStateEntity {
    private String sid;
    private int forum;
    private int rescode;
    private int showVideo;
    private String discovery;
    private long refreshTime;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getForum() {
        return forum;
    }

    public void setForum(int forum) {
        this.forum = forum;
    }

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public int getShowVideo() {
        return showVideo;
    }

    public void setShowVideo(int showVideo) {
        this.showVideo = showVideo;
    }

    public String getDiscovery() {
        return discovery;
    }

    public void setDiscovery(String discovery) {
        this.discovery = discovery;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }
}
