package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.model.db.SeriesView;

import java.util.List;

/**
 * The series index answer (api/series/index): every series, by rank.
 */
public class SvrSeries extends BaseServerBean {

    private List<SeriesView> seriesList;

    public List<SeriesView> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<SeriesView> seriesList) {
        this.seriesList = seriesList;
    }
}
