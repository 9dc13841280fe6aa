package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrFollowUserList;

/**
 * One loaded page of a user list with the page number and whether it replaces the list
 * (refresh) or is appended.
 */
public class FansPageItem {
    private SvrFollowUserList data;
    private boolean isRefresh;
    private int page;

    public SvrFollowUserList getData() {
        return data;
    }

    public void setData(SvrFollowUserList data) {
        this.data = data;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
