package com.brirenix.hanju.homepage.bean;

import java.io.Serializable;

/**
 * One home page background the user can choose: its id and its image url.
 */
public class SvrBackgroundItem implements Serializable {
    private int bid;
    private String url;

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
