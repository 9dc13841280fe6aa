/*
 * Holds one loaded page of the followed-authors feed and the refresh mark set by its loader.
 * getFollowVideo and isFirstPage read the same fields as getData and isRefresh.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrFollowVideo;

/**
 * One loaded page of the followed-authors feed; a refresh is the first page.
 */
public class FollowVideoPageItem {
    private SvrFollowVideo data;
    private boolean isRefresh;

    public SvrFollowVideo getData() {
        return data;
    }

    public void setData(SvrFollowVideo data) {
        this.data = data;
    }

    public SvrFollowVideo getFollowVideo() {
        return data;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public boolean isFirstPage() {
        return isRefresh;
    }
}
