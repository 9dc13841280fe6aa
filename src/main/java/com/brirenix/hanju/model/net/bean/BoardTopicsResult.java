package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import java.util.List;

/**
 * A page of one board's topics (newest first): the board, the topics, more 1 when another page
 * follows; page says which page it is (1 replaces the list).
 */
public class BoardTopicsResult extends SvrBaseBean implements PageData<TopicInfo> {
    private Board board;
    private List<TopicInfo> topics;
    private int more;
    private int page;

    public Board getBoard() {
        return board;
    }

    public List<TopicInfo> getTopics() {
        return topics;
    }

    public int getMore() {
        return more;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public List<TopicInfo> getPageItems() {
        return topics;
    }

    @Override
    public boolean isRefresh() {
        return page <= 1;
    }

    @Override
    public boolean hasMore() {
        return more == 1;
    }
}
