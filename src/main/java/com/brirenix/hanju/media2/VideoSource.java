package com.brirenix.hanju.media2;

import java.io.Serializable;

/** One playable address of a video: its url, its quality level and extra data for the player. */
public class VideoSource implements Serializable {

    private String url;
    private int level;
    private String extra;

    public VideoSource() {
    }

    public VideoSource(String url, int level) {
        this.url = url;
        this.level = level;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
