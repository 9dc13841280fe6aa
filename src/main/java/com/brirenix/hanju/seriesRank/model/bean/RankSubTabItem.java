package com.brirenix.hanju.seriesRank.model.bean;

import com.brirenix.hanju.model.bean.SelectableItem;

/**
 * A sub tab under a main series rank category: its title, the rank id it shows and whether it is
 * the selected one.
 */
public class RankSubTabItem extends SelectableItem {
    private int rid;
    private String title;

    public RankSubTabItem() {
    }

    public RankSubTabItem(int rid, String title) {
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
