package com.brirenix.hanju.model.bean.shortvideo;

import java.io.Serializable;

/**
 * One part ("P") of a multi-part short video: its video id, its number among the parts, its title
 * and its length in seconds.
 */
public class VideoParagraph implements Serializable {
    private String vid;
    private int index;
    private String title;
    private int pd;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPd() {
        return pd;
    }

    public void setPd(int pd) {
        this.pd = pd;
    }
}
