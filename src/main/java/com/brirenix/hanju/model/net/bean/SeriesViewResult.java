/*
 * Carries a server batch of series together with a category number and an offset, plus the fields
 * of BaseServerBean. Unlike SeriesLocalData, the list is not null-checked.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.db.SeriesView;

import java.util.List;

public class SeriesViewResult extends BaseServerBean {
    private int category;
    /**
     * Stays null when the response has no series list.
     */
    private List<SeriesView> seriesList;
    private int offset;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public List<SeriesView> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<SeriesView> seriesList) {
        this.seriesList = seriesList;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
