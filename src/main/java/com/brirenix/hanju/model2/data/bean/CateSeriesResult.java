/*
 * Holds one page of the series library together with the category list shown with it and its
 * paging flags. It hands the series list to the paging code through PageData.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.db.SeriesView2;
import java.util.List;

/**
 * A page of the series library as the screen shows it, with whether a refresh asked for it.
 */
public class CateSeriesResult implements PageData<SeriesView2> {
    private List<Cates> categories;
    private List<SeriesView2> series;
    /**
     * The server's more flag: hasMore is true only for exactly 1, so 0 or any other value ends
     * paging.
     */
    private int more;
    /**
     * Stored as set by the caller rather than derived from the page.
     */
    private boolean refresh;

    public List<Cates> getCategories() {
        return categories;
    }

    public void setCategories(List<Cates> categories) {
        this.categories = categories;
    }

    public List<SeriesView2> getSeries() {
        return series;
    }

    public void setSeries(List<SeriesView2> series) {
        this.series = series;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public List<SeriesView2> getPageItems() {
        // The same list as getSeries, null when never set.
        return series;
    }

    @Override
    public boolean hasMore() {
        return more == 1;
    }
}
