package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrHotVideos;

/**
 * One loaded page of the star home's hot videos: the server's page, its number and whether it is
 * the first page (which replaces what the list showed).
 */
public class HotVideoList {
    private SvrHotVideos videos;
    private boolean firstPage;
    private int page;

    public SvrHotVideos getVideos() {
        return videos;
    }

    public void setVideos(SvrHotVideos videos) {
        this.videos = videos;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
