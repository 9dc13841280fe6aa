package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * One work of a star (a series, a show or a music video): its id, title, poster and a short line
 * about it; a music video also its gvid and vid.
 */
@ServerData
public class SvrStarWork implements Serializable {
    private int id;
    private String title;
    private String thumb;
    private String intro;
    /** A music video's gvid and vid (empty for a series). */
    private String gvid;
    private String vid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getGvid() {
        return gvid;
    }

    public String getVid() {
        return vid;
    }
}
