package com.brirenix.hanju.media.implement.room;

import android.content.Context;
import android.os.Bundle;

import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.tv.b.VideoInfo;

import org.json.JSONObject;

/**
 * Works out what a star's live room plays: api/live/room/play?rid gives the room's stream address
 * (relative to the API host) while it is on air. Fails with 10002 when the room has no stream,
 * 10004 when the stream fails. While paused, an answer that arrives is kept and handed over on
 * resume.
 */
public class LiveRoomRepository extends LiveStreamRepository {

    private final LiveRoom mRoom;

    public LiveRoomRepository(LiveRoom room, Context context) {
        mRoom = room;
    }

    public LiveRoom getRoom() {
        return mRoom;
    }

    @Override
    public void start() {
        if (mRoom == null || mRoom.getRid() <= 0) {
            callParseFailed(10002, new Bundle());
            return;
        }
        requestStream("/api/live/room/play?rid=" + mRoom.getRid(), "live-room-parser");
    }

    @Override
    protected void onStream(JSONObject o, VideoInfo info) {
        info.pid = String.valueOf(mRoom.getRid());
        info.title = mRoom.getTitle();
        info.name = info.title;
        info.thumbUrl = mRoom.getThumb();
    }
}
