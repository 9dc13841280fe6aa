package com.brirenix.hanju.model.db;

/**
 * The counts a series row carries as JSON (its "count" field): how many topics its board has.
 */
public class SvrTopicCount {

    private int topic;

    public int getTopic() {
        return topic;
    }

    public void setTopic(int topic) {
        this.topic = topic;
    }
}
