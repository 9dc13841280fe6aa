package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * One page of short videos recommended when a search finds nothing; danmu (whether danmaku is
 * shown on them) comes once for the page; more is 1 while further pages exist.
 */
@ServerData
public class SvrSearchRecommendVideo extends SvrBaseBean {
    private List<HotVideoItem> videos;
    private int danmu;
    private int more;

    public List<HotVideoItem> getVideos() {
        return videos;
    }

    public int getDanmu() {
        return danmu;
    }

    public int getMore() {
        return more;
    }
}
