package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * One period of a star's fans contribution rank: the star (sid), the rank type, the period
 * (phase, null for the current one) and the period's title.
 */
@ServerData
public class SvrFansRank implements Serializable {
    private int sid;
    private int type;
    private Integer phase;
    private String title;

    public SvrFansRank() {
    }

    public SvrFansRank(int sid, int type, Integer phase, String title) {
        this.sid = sid;
        this.type = type;
        this.phase = phase;
        this.title = title;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getPhase() {
        return phase;
    }

    public void setPhase(Integer phase) {
        this.phase = phase;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
