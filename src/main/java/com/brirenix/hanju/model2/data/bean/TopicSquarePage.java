package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model2.data.parse.SvrTopicSquare;

import java.util.ArrayList;
import java.util.List;

/**
 * One loaded page of the topic square for its PageRequestAgent: the server's page (data) and
 * whether it starts the list over (the first page, or a pull to refresh).
 */
public class TopicSquarePage implements PageData<TopicInfo> {
    private final SvrTopicSquare data;
    private final boolean refresh;

    public TopicSquarePage(SvrTopicSquare data, boolean refresh) {
        this.data = data;
        this.refresh = refresh;
    }

    public SvrTopicSquare getData() {
        return data;
    }

    @Override
    public List<TopicInfo> getPageItems() {
        return data == null || data.getTopics() == null ? new ArrayList<>() : data.getTopics();
    }

    @Override
    public boolean isRefresh() {
        return refresh;
    }

    @Override
    public boolean hasMore() {
        return data != null && data.getMore() == 1;
    }
}
