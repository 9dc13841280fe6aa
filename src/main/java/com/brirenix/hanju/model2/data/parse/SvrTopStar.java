package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * The star at the top of one star rank (popular, soar or advance) as the star home's rank banner
 * shows it.
 */
@ServerData
public class SvrTopStar implements Serializable {
    private int sid;
    private String name;
    private String thumb;
    /** The rank this star tops: 1 popular, 41 advance, 61 soar. */
    private int type;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
