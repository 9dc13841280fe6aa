package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * One page of a series' flash videos (short clips): the videos and whether more pages follow.
 */
@ServerData
public class SvrSeriesFlashVideo extends SvrBaseBean {
    private List<HotVideoItem> videos;
    private boolean more;

    public List<HotVideoItem> getVideos() {
        return videos;
    }

    public void setVideos(List<HotVideoItem> videos) {
        this.videos = videos;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }
}
