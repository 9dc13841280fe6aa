/*
 * Puts the page's HotVideoItem list and the int more on top of the inherited rescode, message and
 * ts, so one object carries both the outcome and the page.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import java.util.List;

/**
 * A page of the short videos the user collected.
 */
public class SvrCollection extends SvrBaseBean {
    private List<HotVideoItem> videos;
    private int more;

    public List<HotVideoItem> getVideos() {
        return videos;
    }

    public void setVideos(List<HotVideoItem> videos) {
        this.videos = videos;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

}
