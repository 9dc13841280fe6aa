package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * A star's page: the star, the user's standing as its fan (null when not logged in or not a
 * fan) and the work categories the star has (1 TV series, 2 music videos, 3 variety shows).
 */
@ServerData
public class SvrStarDetail extends SvrBaseBean {
    private SvrStar star;
    private SvrStarFan fan;
    private List<Integer> workCates;

    public SvrStar getStar() {
        return star;
    }

    public void setStar(SvrStar star) {
        this.star = star;
    }

    public SvrStarFan getFan() {
        return fan;
    }

    public void setFan(SvrStarFan fan) {
        this.fan = fan;
    }

    public List<Integer> getWorkCates() {
        return workCates;
    }

    public void setWorkCates(List<Integer> workCates) {
        this.workCates = workCates;
    }

    /** The page's tabs in order (type 1 topics, 2 videos, 3 works). */
    private List<SvrStarTab> tabs;

    public List<SvrStarTab> getTabs() {
        return tabs;
    }

    public void setTabs(List<SvrStarTab> tabs) {
        this.tabs = tabs;
    }

    /** The fans contribution rank entry (null: the star has none). */
    private SvrStarFanRankInfo fanRankInfo;

    public SvrStarFanRankInfo getFanRankInfo() {
        return fanRankInfo;
    }

    public void setFanRankInfo(SvrStarFanRankInfo fanRankInfo) {
        this.fanRankInfo = fanRankInfo;
    }
}
