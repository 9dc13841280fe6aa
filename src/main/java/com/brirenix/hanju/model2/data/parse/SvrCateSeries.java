package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.db.SeriesView2;
import java.util.List;

/**
 * A page of the series library: the series matching the filters, and the categories to filter by.
 */
public class SvrCateSeries extends SvrBaseBean {
    private List<Cates> categories;
    private List<SeriesView2> series;
    private int more;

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

}
