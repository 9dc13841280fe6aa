package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrHotVideos;

import java.util.List;

/**
 * One loaded page of the star home's hot videos: the server's page, its number and whether it is
 * the first page (which replaces what the list showed).
 */
public class HotVideoList implements PageData<HotVideoItem> {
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

    @Override
    public List<HotVideoItem> getPageItems() {
        return videos == null ? null : videos.getVideos();
    }

    /** Page 1 replaces what the list showed. */
    @Override
    public boolean isRefresh() {
        return firstPage;
    }

    /** The server marks more pages with more = 1. */
    @Override
    public boolean hasMore() {
        return videos != null && videos.getMore() == 1;
    }
}
