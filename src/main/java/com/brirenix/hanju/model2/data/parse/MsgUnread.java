/*
 * Holds three separate unread counters as plain int fields with getters and setters; nothing here
 * adds them up, so any total has to sum comment, like and system itself.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * Unread message counts per kind: comments and replies, likes, system notices.
 */
@ServerData
public class MsgUnread implements Serializable {
    /**
     * Each counter starts at 0 until it is set.
     */
    private int comment;
    private int like;
    private int system;

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }
}
