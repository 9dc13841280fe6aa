/*
 * Wraps one SvrCollection response with its page number and first-page flag. It exposes the videos
 * and paging state through PageData.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrCollection;
import java.util.List;

/**
 * A page of collected short videos (pages count from 1).
 */
public class CollectionBean implements PageData<HotVideoItem> {
    private SvrCollection data;
    private int page;
    private boolean firstPage;

    public SvrCollection getData() {
        return data;
    }

    public void setData(SvrCollection data) {
        this.data = data;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    @Override
    public List<HotVideoItem> getPageItems() {
        // Without a response this returns null rather than an empty list.
        return data == null ? null : data.getVideos();
    }

    @Override
    public boolean isRefresh() {
        // Mirrors firstPage only; setPage does not change it.
        return firstPage;
    }

    @Override
    public boolean hasMore() {
        // No further pages when the response is missing or its more flag is anything but 1.
        return data != null && data.getMore() == 1;
    }
}
