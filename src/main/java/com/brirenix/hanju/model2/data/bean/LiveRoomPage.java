/*
 * Holds one page of live rooms for a paging agent, with every value fixed in the constructor.
 * isRefresh and hasMore hand back firstPage and more unchanged.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model.net.bean.LiveRoom;

import java.util.List;

/** One page of the star live rooms: the rooms, whether it is page 1 and whether more follow. */
public class LiveRoomPage implements PageData<LiveRoom> {
    private final List<LiveRoom> roomList;
    private final boolean firstPage;
    private final boolean more;

    public LiveRoomPage(List<LiveRoom> roomList, boolean firstPage, boolean more) {
        // The list is kept as passed, so a null list stays null and later changes made to it
        // through the caller's reference show here.
        this.roomList = roomList;
        this.firstPage = firstPage;
        this.more = more;
    }

    public List<LiveRoom> getRoomList() {
        return roomList;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    @Override
    public List<LiveRoom> getPageItems() {
        return roomList;
    }

    @Override
    public boolean isRefresh() {
        // Page 1 replaces the rooms shown; isFirstPage gives the same value.
        return firstPage;
    }

    @Override
    public boolean hasMore() {
        return more;
    }
}
