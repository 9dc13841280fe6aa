package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.List;

/**
 * The entry of a star's fans contribution rank on the star's page: whether the rank is open
 * (open 1) and its top three fans.
 */
@ServerData
public class SvrStarFanRankInfo implements Serializable {
    private int open;
    private List<SvrStarFans> topFanInfos;

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public List<SvrStarFans> getTopFanInfos() {
        return topFanInfos;
    }

    public void setTopFanInfos(List<SvrStarFans> topFanInfos) {
        this.topFanInfos = topFanInfos;
    }
}
