package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.db.bean.HotVideoItem;

/**
 * A short video of the recommend feed; hot == 1 marks a hot one.
 */
public class SrvFeedVideoItem extends HotVideoItem {
    private Integer hot;

    public Integer getHot() {
        return hot;
    }

    public void setHot(Integer hot) {
        this.hot = hot;
    }

    /** The feed request this video came with, and its place (from 0) in that answer. */
    private String feedReqId;
    private int feedIndex;

    public String getFeedReqId() {
        return feedReqId;
    }

    public void setFeedReqId(String feedReqId) {
        this.feedReqId = feedReqId;
    }

    public int getFeedIndex() {
        return feedIndex;
    }

    public void setFeedIndex(int feedIndex) {
        this.feedIndex = feedIndex;
    }
}
