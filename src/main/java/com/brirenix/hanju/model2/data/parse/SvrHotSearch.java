package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * The search screen's start content: hot words, words not to suggest (blackWords) and banners.
 */
@ServerData
public class SvrHotSearch extends SvrBaseBean {
    private List<HotSearchItem> hotWords;
    private List<String> blackWords;
    private List<SvrRecommendBanner> banners;

    public List<HotSearchItem> getHotWords() {
        return hotWords;
    }

    public List<String> getBlackWords() {
        return blackWords;
    }

    public List<SvrRecommendBanner> getBanners() {
        return banners;
    }
}
