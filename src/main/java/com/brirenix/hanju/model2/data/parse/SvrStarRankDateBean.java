package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * The periods of one star rank (rid), newest first, as the date picker shows them.
 */
@ServerData
public class SvrStarRankDateBean extends SvrBaseBean {
    private List<SvrStarRankDate> ranks;

    public List<SvrStarRankDate> getRanks() {
        return ranks;
    }

    public void setRanks(List<SvrStarRankDate> ranks) {
        this.ranks = ranks;
    }
}
