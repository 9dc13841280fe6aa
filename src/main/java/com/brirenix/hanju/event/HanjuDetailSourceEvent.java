/*
 * Event carrying a SeriesView and its PlayItemView list, plus a flag for whether the data came
 * from a network request and a category number.
 */
package com.brirenix.hanju.event;

import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.SeriesView;

import java.util.List;

public class HanjuDetailSourceEvent {
    public SeriesView series;
    public List<PlayItemView> items;
    public boolean isNetRequest = false;
    /**
     * Defaults to 1 unless setCategory changes it.
     */
    public int category = 1;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setNetRequest(boolean netRequest) {
        isNetRequest = netRequest;
    }

    public HanjuDetailSourceEvent(SeriesView series, List<PlayItemView> items) {
        this.series = series;
        this.items = items;
    }
}
