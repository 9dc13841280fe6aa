package com.brirenix.hanju.post.model.data.parse;

import java.io.Serializable;

/**
 * What a comment answers: the user replied to and, for a post, its floor.
 */
public class SvrReply implements Serializable {
    private int uid;
    private String userNick;
    private int floor;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }
}
