package com.brirenix.hanju.event;

/**
 * A topic (tid) was deleted; lists that show it drop it.
 */
public class BusEventTopicDelete {
    private final int tid;

    public BusEventTopicDelete(int tid) {
        this.tid = tid;
    }

    public int getTid() {
        return tid;
    }
}
