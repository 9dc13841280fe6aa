package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.GuessSeriesView;

import java.util.List;

/**
 * The home feed's recommend index: its banners, its series blocks and the "guess you like" list
 * (attached from the guess request, not sent with the index).
 */
public class SvrRecommend extends SvrBaseBean {
    private List<SvrRecommendBanner> banners;
    private List<SvrRecommendBlock> blocks;
    private List<GuessSeriesView> guess;

    public List<SvrRecommendBanner> getBanners() {
        return banners;
    }

    public List<SvrRecommendBlock> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<SvrRecommendBlock> blocks) {
        this.blocks = blocks;
    }

    public List<GuessSeriesView> getGuess() {
        return guess;
    }

    public void setGuess(List<GuessSeriesView> guess) {
        this.guess = guess;
    }
}
