package com.brirenix.hanju.event;

import com.brirenix.hanju.model.net.bean.TopicInfo;

import java.util.List;

/**
 * A page of the signed-in user's own topics, as the server answered it (rescode, topics, more 1
 * when another page follows); posted on the event bus for the "my topics" list.
 */
public class MyTopicsResultEvent {
    private int rescode;
    private List<TopicInfo> topics;
    private int more;

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public List<TopicInfo> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicInfo> topics) {
        this.topics = topics;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
