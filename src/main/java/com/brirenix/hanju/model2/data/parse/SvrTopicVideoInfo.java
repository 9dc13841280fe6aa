package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * The short video attached to a topic: its gvid, cover, title and length (seconds), and whether
 * it has since been deleted.
 */
public class SvrTopicVideoInfo implements Serializable {
    private String gvid;
    private String thumb;
    private String title;
    private int duration;
    private boolean deleted;

    public String getGvid() {
        return gvid;
    }

    public void setGvid(String gvid) {
        this.gvid = gvid;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /** The short video itself (thumb pictures, play data), when the server sends it. */
    private com.brirenix.hanju.model.db.bean.HotVideoItem video;

    public com.brirenix.hanju.model.db.bean.HotVideoItem getVideo() {
        return video;
    }

    public void setVideo(com.brirenix.hanju.model.db.bean.HotVideoItem video) {
        this.video = video;
    }
}
