package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import java.util.List;

/**
 * The server's answer for one topic's detail: the topic, the viewer's moderator level in its
 * board (0 none), and the board. For a deleted topic (rescode -4) it carries related topics
 * instead, a page at a time (more 1 when another page follows).
 */
public class TopicInfoResult extends SvrBaseBean {
    private TopicInfo topic;
    private int moderator;
    private Board board;
    private int more;
    private List<TopicInfo> relatedTopics;

    public TopicInfo getTopic() {
        return topic;
    }

    public void setTopic(TopicInfo topic) {
        this.topic = topic;
    }

    public int getModerator() {
        return moderator;
    }

    public void setModerator(int moderator) {
        this.moderator = moderator;
    }

    public Board getBoard() {
        return board;
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public List<TopicInfo> getRelatedTopics() {
        return relatedTopics;
    }

    public void setRelatedTopics(List<TopicInfo> relatedTopics) {
        this.relatedTopics = relatedTopics;
    }
}
