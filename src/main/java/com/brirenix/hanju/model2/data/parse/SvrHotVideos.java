package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * One page of the star home's hot videos; danmu (whether danmaku shows) is given once for the
 * page and more is 1 while further pages exist.
 */
@ServerData
public class SvrHotVideos extends SvrBaseBean {
    private List<HotVideoItem> videos;
    private int danmu;
    private int more;

    public List<HotVideoItem> getVideos() {
        return videos;
    }

    public void setVideos(List<HotVideoItem> videos) {
        this.videos = videos;
    }

    public int getDanmu() {
        return danmu;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
