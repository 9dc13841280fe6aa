package com.brirenix.hanju.model.bean.webvideo;

import java.io.Serializable;

/**
 * One ad a web video source plays before the video: its video address, how long it runs (s),
 * and the page its details open.
 */
public class WebAdInfo implements Serializable {

    private String url;
    private int duration;
    private String link;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
