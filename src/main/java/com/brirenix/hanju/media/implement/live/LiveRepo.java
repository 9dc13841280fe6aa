package com.brirenix.hanju.media.implement.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.tv_library.h.HttpRequest;
import com.brirenix.hanju.tv_library.player.bridge.WebViewBridge;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.player.VideoParser;

import org.json.JSONObject;

/**
 * Works out what a TV station plays: api/live/station/play?stid gives the station's stream address
 * (relative to the API host) and the program on air. The program the screen was opened with, if
 * any, is the live info until the server names one. Fails with 10002 when the station has no
 * stream, 10004 when the stream fails. While paused, an answer is kept and handed over on resume.
 */
public class LiveRepo extends VideoParser {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final int mStationId;
    private final Context mContext;
    private Program mLiveInfo;
    private WebViewBridge mWebBridge;
    private boolean mPaused;
    private boolean mReleased;
    private Runnable mPending;

    public LiveRepo(int stationId, Program program, Context context) {
        mStationId = program != null ? program.getStid() : stationId;
        mLiveInfo = program;
        mContext = context;
    }

    public void setWebBridge(WebViewBridge bridge) {
        mWebBridge = bridge;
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
        final String url = AppConfig.getInstance().getApiHost() + "/api/live/station/play?stid=" + mStationId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = new HttpRequest().request(url, null);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mReleased) {
                            return;
                        }
                        Runnable answer = new Runnable() {
                            @Override
                            public void run() {
                                onPlayAnswer(body);
                            }
                        };
                        if (mPaused) {
                            mPending = answer;
                        } else {
                            answer.run();
                        }
                    }
                });
            }
        }, "live-station-parser").start();
    }

    private void onPlayAnswer(String body) {
        try {
            JSONObject o = body == null ? null : new JSONObject(body);
            String playUrl = o == null || o.optInt("rescode", -1) != 0 ? null : o.optString("url", null);
            if (TextUtils.isEmpty(playUrl)) {
                callParseFailed(10002, new Bundle());
                return;
            }
            JSONObject program = o.optJSONObject("program");
            if (program != null) {
                mLiveInfo = new com.google.gson.Gson().fromJson(program.toString(), Program.class);
            }
            VideoInfo info = new VideoInfo();
            info.pid = String.valueOf(mStationId);
            info.title = mLiveInfo != null ? mLiveInfo.getLongTitle() : o.optString("name");
            info.name = info.title;
            info.path = playUrl.startsWith("/") ? AppConfig.getInstance().getApiHost() + playUrl : playUrl;
            info.pageUrl = info.path;
            info.levelFixed = true;
            info.hideLevel = true;
            callSourceReady(info);
        } catch (Exception e) {
            callParseFailed(10002, new Bundle());
        }
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        Runnable pending = mPending;
        mPending = null;
        if (pending != null) {
            pending.run();
        }
    }

    @Override
    public void restart() {
        start();
    }

    @Override
    public boolean change(Bundle bundle) {
        return false;
    }

    @Override
    public void handleError(String path, int code, Bundle extra) {
        callParseFailed(10004, extra == null ? new Bundle() : extra);
    }

    @Override
    public void release() {
        super.release();
        mReleased = true;
        mPending = null;
        if (mWebBridge != null) {
            mWebBridge.release();
            mWebBridge = null;
        }
    }
}
