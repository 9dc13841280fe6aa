package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;

import java.util.List;

/**
 * The series recommended to the user on a page of their own (six or more are shown as a grid).
 */
public class SvrPersonalRecommendBean extends SvrBaseBean {
    private String title;
    private List<SeriesView2> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SeriesView2> getItems() {
        return items;
    }

    public void setItems(List<SeriesView2> items) {
        this.items = items;
    }
}
