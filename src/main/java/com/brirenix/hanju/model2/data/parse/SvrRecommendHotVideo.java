package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * One page of a short-video category (the short-video tab's recommend page or a sub-category):
 * on its first page the banners and the sub-categories shown above the videos; the videos; more
 * is 1 while further pages follow.
 */
@ServerData
public class SvrRecommendHotVideo extends BaseServerBean {
    private List<SvrRecommendBanner> banners;
    private List<SvrHotTab> subs;
    private List<SrvFeedVideoItem> videos;
    private int more;

    public List<SvrRecommendBanner> getBanners() {
        return banners;
    }

    public List<SvrHotTab> getSubs() {
        return subs;
    }

    public List<SrvFeedVideoItem> getVideos() {
        return videos;
    }

    public int getMore() {
        return more;
    }
}
