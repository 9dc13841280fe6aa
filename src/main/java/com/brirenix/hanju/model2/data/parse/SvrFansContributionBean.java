package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * A star's fans contribution rank: the period shown (rankInfo), the periods one can pick (ranks)
 * and the user's own place (fanInfo, null when not logged in).
 */
@ServerData
public class SvrFansContributionBean extends SvrBaseBean {
    private SvrFansRankInfo rankInfo;
    private List<SvrFansRank> ranks;
    private SvrStarFans fanInfo;

    public SvrFansRankInfo getRankInfo() {
        return rankInfo;
    }

    public void setRankInfo(SvrFansRankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }

    public List<SvrFansRank> getRanks() {
        return ranks;
    }

    public void setRanks(List<SvrFansRank> ranks) {
        this.ranks = ranks;
    }

    public SvrStarFans getFanInfo() {
        return fanInfo;
    }

    public void setFanInfo(SvrStarFans fanInfo) {
        this.fanInfo = fanInfo;
    }
}
