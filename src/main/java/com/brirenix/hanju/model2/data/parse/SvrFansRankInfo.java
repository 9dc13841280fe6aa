package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.List;

/**
 * The fans ranked in one period of a star's fans contribution rank: the period's title, its last
 * update time (milliseconds, null when the server gives none) and the fans in rank order.
 */
@ServerData
public class SvrFansRankInfo implements Serializable {
    private String title;
    private Long lastUpdateTime;
    private List<SvrStarFans> fanInfos;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public List<SvrStarFans> getFanInfos() {
        return fanInfos;
    }

    public void setFanInfos(List<SvrStarFans> fanInfos) {
        this.fanInfos = fanInfos;
    }
}
