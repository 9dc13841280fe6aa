package com.brirenix.hanju.model.net.bean;

import java.io.Serializable;

/**
 * A label of a short video. Its type says what it points at: a series (sid), a star (starId) or a
 * category (cid); other types are plain words.
 */
public class VideoTag implements Serializable {

    public static final int TAG_TYPE_SERIES = 1;
    public static final int TAG_TYPE_STAR = 2;
    public static final int TAG_TYPE_CATE = 3;

    private int type;
    private String name;
    private String sid;
    private int starId;
    private Integer cid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getStarId() {
        return starId;
    }

    public void setStarId(int starId) {
        this.starId = starId;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }
}
