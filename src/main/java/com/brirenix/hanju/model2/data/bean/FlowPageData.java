package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrShortVideo;

import java.util.List;

/**
 * One page of the short-video flow: the detail of the video the page follows on from (its first
 * item; without a video the flow has ended), the page's videos, and whether it is the first page
 * opened from a clicked video (which replaces the list and starts with that video).
 */
public class FlowPageData implements PageData<SvrRecommendHotVideoItem> {
    private final SvrShortVideo mFirstItem;
    private final List<SvrRecommendHotVideoItem> mItems;
    private final boolean mInitPage;
    private final boolean mHasMore;

    public FlowPageData(SvrShortVideo firstItem, List<SvrRecommendHotVideoItem> items, boolean initPage, boolean hasMore) {
        mFirstItem = firstItem;
        mItems = items;
        mInitPage = initPage;
        mHasMore = hasMore;
    }

    public SvrShortVideo getFirstItem() {
        return mFirstItem;
    }

    public List<SvrRecommendHotVideoItem> getItems() {
        return mItems;
    }

    public boolean isInitPage() {
        return mInitPage;
    }

    @Override
    public List<SvrRecommendHotVideoItem> getPageItems() {
        return mItems;
    }

    @Override
    public boolean isRefresh() {
        return mInitPage;
    }

    @Override
    public boolean hasMore() {
        return mHasMore;
    }
}
