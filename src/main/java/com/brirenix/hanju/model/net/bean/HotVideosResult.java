package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.db.bean.HotVideoItem;

import java.util.List;

/**
 * One page of the stars' hot videos, with the offset it was asked from (set by the request).
 */
public class HotVideosResult extends BaseServerBean {
    private int offset;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    // A star's video feed: the page's videos, whether more follow (1), the videos stuck on top
    // and whether the user moderates the star's videos (1).
    private List<HotVideoItem> videos;
    private int more;
    private List<HotVideoItem> stickyVideos;
    private int moderator;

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

    public List<HotVideoItem> getStickyVideos() {
        return stickyVideos;
    }

    public void setStickyVideos(List<HotVideoItem> stickyVideos) {
        this.stickyVideos = stickyVideos;
    }

    public int getModerator() {
        return moderator;
    }

    public void setModerator(int moderator) {
        this.moderator = moderator;
    }
}
