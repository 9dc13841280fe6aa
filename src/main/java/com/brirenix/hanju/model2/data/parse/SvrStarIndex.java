/*
 * Gathers every block of the star home page into one answer: followed and recommended stars as
 * SvrStar lists, two banner lists of the same banner type, and the rank tops as SvrTopStar
 * entries. starRankLoc places the rank block among the hot banners. The class only stores that
 * position and does no bounds check.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * The star home page: the stars the user follows (idols), recommended stars, banners, the hot
 * banners with the rank tops (rankStars, shown at position starRankLoc among them).
 */
@ServerData
public class SvrStarIndex extends SvrBaseBean {
    private List<SvrStar> idols;
    private List<SvrStar> rcmdStars;
    private List<SvrRecommendBanner> banners;
    /**
     * Has the same type as banners but is kept separate, because the rank tops are placed among
     * these banners and not among the main ones.
     */
    private List<SvrRecommendBanner> starHotBanners;
    /**
     * Rank entries use their own type, SvrTopStar, rather than SvrStar.
     */
    private List<SvrTopStar> rankStars;
    /**
     * A plain int, so a missing value reads as 0. For example, with three hot banners a value of 2
     * puts the rank block after the second banner.
     */
    private int starRankLoc;

    public List<SvrStar> getIdols() {
        return idols;
    }

    public void setIdols(List<SvrStar> idols) {
        this.idols = idols;
    }

    public List<SvrStar> getRcmdStars() {
        return rcmdStars;
    }

    public void setRcmdStars(List<SvrStar> rcmdStars) {
        this.rcmdStars = rcmdStars;
    }

    public List<SvrRecommendBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<SvrRecommendBanner> banners) {
        this.banners = banners;
    }

    public List<SvrRecommendBanner> getStarHotBanners() {
        return starHotBanners;
    }

    public void setStarHotBanners(List<SvrRecommendBanner> starHotBanners) {
        this.starHotBanners = starHotBanners;
    }

    public List<SvrTopStar> getRankStars() {
        return rankStars;
    }

    public void setRankStars(List<SvrTopStar> rankStars) {
        this.rankStars = rankStars;
    }

    public int getStarRankLoc() {
        return starRankLoc;
    }

    public void setStarRankLoc(int starRankLoc) {
        this.starRankLoc = starRankLoc;
    }
}
