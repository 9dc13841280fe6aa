package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;

import java.util.List;

/**
 * The short videos recommended with a series (an album): its title and its videos.
 */
public class SvrSeriesRecVideoAlbum {
    private String title;
    private List<HotVideoItem> videos;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HotVideoItem> getVideos() {
        return videos;
    }

    public void setVideos(List<HotVideoItem> videos) {
        this.videos = videos;
    }
}
