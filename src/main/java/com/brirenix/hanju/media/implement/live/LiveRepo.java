package com.brirenix.hanju.media.implement.live;

import android.content.Context;

import com.brirenix.hanju.media.implement.room.LiveStreamRepository;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.tv.b.VideoInfo;

import org.json.JSONObject;

/**
 * Works out what a TV station plays: api/live/station/play?stid gives the station's stream address
 * (relative to the API host) and the program on air. The program the screen was opened with, if
 * any, is the live info until the server names one. Fails with 10002 when the station has no
 * stream, 10004 when the stream fails. While paused, an answer is kept and handed over on resume.
 */
public class LiveRepo extends LiveStreamRepository {

    private final int mStationId;
    private Program mLiveInfo;

    public LiveRepo(int stationId, Program program, Context context) {
        mStationId = program != null ? program.getStid() : stationId;
        mLiveInfo = program;
    }

    /** The program on air, null while none is known. */
    public Program getLiveInfo() {
        return mLiveInfo;
    }

    /** The word before the online count in the landscape title bar. */
    public String getTitlePrefix() {
        return "直播";
    }

    @Override
    public void start() {
        requestStream("/api/live/station/play?stid=" + mStationId, "live-station-parser");
    }

    @Override
    protected void onStream(JSONObject o, VideoInfo info) {
        JSONObject program = o.optJSONObject("program");
        if (program != null) {
            mLiveInfo = new com.google.gson.Gson().fromJson(program.toString(), Program.class);
        }
        info.pid = String.valueOf(mStationId);
        info.title = mLiveInfo != null ? mLiveInfo.getLongTitle() : o.optString("name");
        info.name = info.title;
    }
}
