package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * One sub tab of a star rank page (e.g. a week or a month rank): its rank id and title.
 */
@ServerData
public class SvrStarRankSubTab implements Serializable {
    private int rid;
    private String title;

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
}
