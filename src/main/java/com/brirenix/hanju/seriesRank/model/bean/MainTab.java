package com.brirenix.hanju.seriesRank.model.bean;

import com.brirenix.hanju.model.bean.SelectableItem;

/**
 * A main category tab of the series ranks: its title, the rank id it opens and whether it is the
 * selected tab.
 */
public class MainTab extends SelectableItem {
    private int rid;
    private String title;

    public MainTab() {
    }

    public MainTab(int rid, String title) {
        this.rid = rid;
        this.title = title;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
