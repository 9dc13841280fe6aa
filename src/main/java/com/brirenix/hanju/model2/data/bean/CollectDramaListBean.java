package com.brirenix.hanju.model2.data.bean;

import java.util.List;

/**
 * The body of a request that collects one drama list (aid) or takes several out of the
 * collection (aids).
 */
public class CollectDramaListBean {
    private Integer aid;
    private List<Integer> aids;

    public Integer getAid() {
        return aid;
    }

    public void setAid(Integer aid) {
        this.aid = aid;
    }

    public List<Integer> getAids() {
        return aids;
    }

    public void setAids(List<Integer> aids) {
        this.aids = aids;
    }

    public CollectDramaListBean() {
    }

    public CollectDramaListBean(Integer aid, List<Integer> aids) {
        this.aid = aid;
        this.aids = aids;
    }
}
