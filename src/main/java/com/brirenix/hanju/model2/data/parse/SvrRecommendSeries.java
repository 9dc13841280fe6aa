package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * One page of the drama tab's series list below its blocks, and whether more pages follow
 * (more == 1).
 */
@ServerData
public class SvrRecommendSeries extends SvrBaseBean {
    private List<SeriesView2> seriesList;
    private int more;

    public List<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<SeriesView2> seriesList) {
        this.seriesList = seriesList;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
