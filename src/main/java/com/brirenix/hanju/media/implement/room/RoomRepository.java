package com.brirenix.hanju.media.implement.room;

import android.content.Context;

import com.brirenix.hanju.model.net.bean.LiveRoom;

/**
 * The source of a landscape live room (screen other than 2): the room's stream as
 * LiveRoomRepository finds it, with the label the room's title bar puts before its online count.
 */
public class RoomRepository extends LiveRoomRepository {

    public RoomRepository(LiveRoom room, Context context) {
        super(room, context);
    }

    /** The word before the online count in the landscape title bar. */
    public String getLabelPrefix() {
        return "直播";
    }
}
