package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrDramaList;
import java.util.List;

/**
 * A page of a drama list's series as the list screen shows it, with the page number and whether
 * a refresh asked for it.
 */
public class DramaListBean implements PageData<SeriesView2> {
    private SvrDramaList data;
    private int page;
    private boolean refresh;

    public SvrDramaList getData() {
        return data;
    }

    public void setData(SvrDramaList data) {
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

    /** The server's page (the other name of getData). */
    public SvrDramaList getListData() {
        return data;
    }

    @Override
    public List<SeriesView2> getPageItems() {
        return data == null ? null : data.getSeriesList();
    }

    @Override
    public boolean hasMore() {
        return data != null && data.getMore() == 1;
    }
}
