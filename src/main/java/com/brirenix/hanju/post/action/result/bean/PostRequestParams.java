package com.brirenix.hanju.post.action.result.bean;

import java.io.Serializable;

/**
 * What the posts of a list hang under: the topic (tid) or the short video (gvid) as typeId, and
 * the board of a topic (bid, -1 when none).
 */
public class PostRequestParams implements Serializable {
    private final String typeId;
    private final int bid;

    public PostRequestParams(String typeId, int bid) {
        this.typeId = typeId;
        this.bid = bid;
    }

    /** The posts of a topic. */
    public PostRequestParams(int tid, int bid) {
        this(String.valueOf(tid), bid);
    }

    public String getTypeId() {
        return typeId;
    }

    /** The topic id, -1 when the list is not a topic's. */
    public int getTid() {
        try {
            return Integer.parseInt(typeId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getBid() {
        return bid;
    }
}
