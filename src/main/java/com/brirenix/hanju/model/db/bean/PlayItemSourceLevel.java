package com.brirenix.hanju.model.db.bean;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * One quality level of a play source: the level number, the URL to play and the full URL to
 * download.
 */
@ServerData
public class PlayItemSourceLevel {
    private int level;
    private String playUrl;
    private String fullUrl;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }
}
