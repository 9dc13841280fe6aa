package com.brirenix.hanju.seriesRank.model.bean;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * The series of one ranking tab (gid, rid) of a recommend page's ranking block, best first.
 */
@ServerData
public class SvrSeriesRank extends SvrBaseBean {
    private List<SeriesView2> seriesList;

    public List<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<SeriesView2> seriesList) {
        this.seriesList = seriesList;
    }
}
