package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;

import java.util.List;

/** A page of the star live rooms; more is 1 while later pages exist. */
public class LiveRoomsResult extends BaseServerBean {
    private int more;
    private List<LiveRoom> rooms;

    public int getMore() {
        return more;
    }

    public List<LiveRoom> getRooms() {
        return rooms;
    }
}
