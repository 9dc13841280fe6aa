/*
 * Wraps one server page of collected topics for the paging agent. The page items come from data's
 * topic list, refresh follows firstPage, and a further page is reported only when data says more
 * == 1.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model2.data.parse.SvrCollectTopic;
import java.util.List;

/**
 * A page of collected topics (pages count from 1).
 */
public class TopicCollectionBean implements PageData<TopicInfo> {
    private SvrCollectTopic data;
    private int page;
    private boolean firstPage;

    public SvrCollectTopic getData() {
        return data;
    }

    public void setData(SvrCollectTopic data) {
        this.data = data;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    @Override
    public List<TopicInfo> getPageItems() {
        // Returns null, not an empty list, when no data has been set.
        return data == null ? null : data.getTopics();
    }

    @Override
    public boolean isRefresh() {
        return firstPage;
    }

    @Override
    public boolean hasMore() {
        // False when data is null, so a page without data reports no further page.
        return data != null && data.getMore() == 1;
    }
}
