package com.brirenix.hanju.model2.lifecycle.change;

/**
 * A change to one topic made on some screen (its like state: true liked), for every open view of
 * that topic to follow.
 */
public class TopicDetailChange {
    private final int tid;
    private final boolean likeState;

    public TopicDetailChange(int tid, boolean likeState) {
        this.tid = tid;
        this.likeState = likeState;
    }

    public int getTid() {
        return tid;
    }

    public boolean getLikeState() {
        return likeState;
    }
}
