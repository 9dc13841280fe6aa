package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * One period of a star rank as the date picker lists it: the period's rank id (rrid, null for
 * the period shown by default) and its title.
 */
@ServerData
public class SvrStarRankDate implements Serializable {
    private Integer rrid;
    private String title;

    public SvrStarRankDate() {
    }

    public SvrStarRankDate(Integer rrid, String title) {
        this.rrid = rrid;
        this.title = title;
    }

    public Integer getRrid() {
        return rrid;
    }

    public void setRrid(Integer rrid) {
        this.rrid = rrid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
