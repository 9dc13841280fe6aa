package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * The server's answer for a page of the short-video flow: the detail of the video the page follows
 * on from (first), the next videos, and whether more follow.
 */
public class SvrVideoFlow extends SvrBaseBean {
    private SvrShortVideo first;
    private List<SvrRecommendHotVideoItem> items;
    private int hasMore;

    public SvrShortVideo getFirst() {
        return first;
    }

    public void setFirst(SvrShortVideo first) {
        this.first = first;
    }

    public List<SvrRecommendHotVideoItem> getItems() {
        return items;
    }

    public void setItems(List<SvrRecommendHotVideoItem> items) {
        this.items = items;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }
}
