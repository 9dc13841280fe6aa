package com.brirenix.hanju.seriesRank.model.bean;

import java.io.Serializable;

/**
 * One ranking tab of a recommend page's ranking block: its title and the ranking it shows, named
 * by its group id (gid) and ranking id (rid). The feeds ask for a tab's list by this pair, which
 * they call rankType/rankSubType or pageNum/pageSize.
 */
public class SeriesRankReg implements Serializable {
    private int gid;
    private int rid;
    private String title;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The ranking's group id, as the recommend feed passes it. */
    public int getRankType() {
        return gid;
    }

    /** The ranking id, as the recommend feed passes it. */
    public int getRankSubType() {
        return rid;
    }

    /** The ranking's group id, as the drama tab passes it. */
    public int getPageNum() {
        return gid;
    }

    /** The ranking id, as the drama tab passes it. */
    public int getPageSize() {
        return rid;
    }
}
