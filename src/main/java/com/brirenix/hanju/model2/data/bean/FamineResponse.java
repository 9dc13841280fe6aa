/*
 * Carries one server page of series albums to a paging agent through PageData. The loader fills
 * data, page and refresh with the setters, and the agent reads items, refresh and more through the
 * interface methods.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model2.data.parse.SvrFamine;
import com.brirenix.hanju.model2.data.parse.SvrSeriesAlbum;
import java.util.List;

/**
 * A page of series albums with its page number and whether a refresh asked for it.
 */
public class FamineResponse implements PageData<SvrSeriesAlbum> {
    private SvrFamine data;
    private int page;
    private boolean refresh;

    public SvrFamine getData() {
        return data;
    }

    public void setData(SvrFamine data) {
        this.data = data;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public List<SvrSeriesAlbum> getPageItems() {
        // With no server page this gives null rather than an empty list.
        return data == null ? null : data.getAlbums();
    }

    @Override
    public boolean hasMore() {
        // Only more == 1 means further pages; a null page or any other value ends paging.
        return data != null && data.getMore() == 1;
    }
}
