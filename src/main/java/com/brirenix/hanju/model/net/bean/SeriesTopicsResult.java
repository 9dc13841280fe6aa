package com.brirenix.hanju.model.net.bean;

import java.util.List;

/**
 * One page of the topics about a series, as the detail's board tab receives it: the series, the
 * page number, its topics, whether more follow (1) and the series' board when known.
 */
public class SeriesTopicsResult {

    private String sid;
    private int page;
    private int more;
    private List<TopicInfo> topics;
    private Board board;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public List<TopicInfo> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicInfo> topics) {
        this.topics = topics;
    }

    public Board getBoard() {
        return board;
    }

    public void setBoard(Board board) {
        this.board = board;
    }
}
