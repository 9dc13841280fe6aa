/*
 * Holds a reply's floor number and its user's nickname, read and written through plain getters and
 * setters.
 */
package com.brirenix.hanju.model.net.bean;

public class ReplyInfo {
    private int floor;
    private String userNick;

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
