/*
 * Carries one server page of recommended short videos to a paging agent. The loader sets data,
 * page and refresh, and the PageData methods work out items, refresh and more from them.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrSearchRecommendVideo;

import java.util.List;

/**
 * One page of recommended short videos (shown when a search finds nothing) for a
 * PageRequestAgent: page 1 of a refresh replaces the list.
 */
public class RecommendVideoPage implements PageData<HotVideoItem> {
    private SvrSearchRecommendVideo data;
    private boolean refresh;
    private int page;

    public SvrSearchRecommendVideo getData() {
        return data;
    }

    public void setData(SvrSearchRecommendVideo data) {
        this.data = data;
    }

    /**
     * Gives the raw mark as set; isRefresh below also treats page 1 or lower as a refresh.
     */
    public boolean getRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public List<HotVideoItem> getPageItems() {
        return data == null ? null : data.getVideos();
    }

    @Override
    public boolean isRefresh() {
        // For example, refresh false with page 1 still gives true, so the first page replaces the
        // list; an unset page of 0 does too.
        return refresh || page <= 1;
    }

    @Override
    public boolean hasMore() {
        // A null page, or more other than 1, ends paging.
        return data != null && data.getMore() == 1;
    }
}
