package com.brirenix.hanju.model2.data.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * A banner's picture (a still or animated image): its URL and, for an animated one, how many
 * seconds it plays before the banner moves on.
 */
@ServerData
public class SvrGifImage implements Serializable {
    private String url;
    private int duration;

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
}
