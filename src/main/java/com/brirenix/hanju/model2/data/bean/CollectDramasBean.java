/*
 * Wraps one SvrCollectDramas response with its page number and first-page flag. It exposes the
 * albums and paging state through PageData.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model2.data.parse.DramaAlbum;
import com.brirenix.hanju.model2.data.parse.SvrCollectDramas;
import java.util.List;

/**
 * A page of collected drama lists (pages count from 1).
 */
public class CollectDramasBean implements PageData<DramaAlbum> {
    private SvrCollectDramas data;
    private int page;
    private boolean firstPage;

    public SvrCollectDramas getData() {
        return data;
    }

    public void setData(SvrCollectDramas data) {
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
    public List<DramaAlbum> getPageItems() {
        // Without a response this returns null rather than an empty list.
        return data == null ? null : data.getAlbums();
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
