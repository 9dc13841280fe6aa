package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;
import java.util.List;

/**
 * The works (series) of the star a search matched, under a title.
 */
public class SvrSearchWorks implements Serializable {
    private String title;
    private List<SvrSearchSeriesView> seriesList;

    public String getTitle() {
        return title;
    }

    public List<SvrSearchSeriesView> getSeriesList() {
        return seriesList;
    }
}
