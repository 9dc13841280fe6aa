/*
 * Pairs a list of series with a category number. Both are fixed by the constructor, since the
 * class has no setters.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.db.SeriesView;

import java.util.ArrayList;
import java.util.List;

public class SeriesLocalData {
    private int category;
    private List<SeriesView> seriesViewList;

    public SeriesLocalData(List<SeriesView> seriesViewList, int category) {
        // A null list is replaced by an empty ArrayList, so getSeriesViewList never returns null
        // and callers can iterate it without a check.
        this.seriesViewList = seriesViewList == null ? new ArrayList<SeriesView>() : seriesViewList;
        this.category = category;
    }

    public List<SeriesView> getSeriesViewList() {
        return seriesViewList;
    }

    public int getCategory() {
        return category;
    }
}
