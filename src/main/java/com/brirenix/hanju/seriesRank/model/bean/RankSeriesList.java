package com.brirenix.hanju.seriesRank.model.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * One page of a series ranking (rid): its series in rank order; more is 1 while further pages
 * exist. refresh is set by the app for the first page, which replaces the list.
 */
@ServerData
public class RankSeriesList extends SvrBaseBean implements PageData<RankSeriesView> {
    private List<RankSeriesView> series;
    private int more;
    private transient boolean refresh;

    public List<RankSeriesView> getSeries() {
        return series;
    }

    public void setSeries(List<RankSeriesView> series) {
        this.series = series;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public List<RankSeriesView> getPageItems() {
        return series;
    }

    @Override
    public boolean isRefresh() {
        return refresh;
    }

    @Override
    public boolean hasMore() {
        return more == 1;
    }
}
