package com.brirenix.hanju.media.implement.room;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.tv_library.h.HttpRequest;
import com.brirenix.hanju.tv_library.player.bridge.WebViewBridge;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.player.VideoParser;

import org.json.JSONObject;

/**
 * Works out what a star's live room plays: api/live/room/play?rid gives the room's stream address
 * (relative to the API host) while it is on air. Fails with 10002 when the room has no stream,
 * 10004 when the stream fails. While paused, an answer that arrives is kept and handed over on
 * resume.
 */
public class LiveRoomRepository extends VideoParser {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final LiveRoom mRoom;
    private final Context mContext;
    private WebViewBridge mWebBridge;
    private boolean mPaused;
    private boolean mReleased;
    private Runnable mPending;

    public LiveRoomRepository(LiveRoom room, Context context) {
        mRoom = room;
        mContext = context;
    }

    public void setWebBridge(WebViewBridge bridge) {
        mWebBridge = bridge;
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
        final String url = AppConfig.getInstance().getApiHost() + "/api/live/room/play?rid=" + mRoom.getRid();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = new HttpRequest().request(url, null);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(new Runnable() {
                            @Override
                            public void run() {
                                onPlayAnswer(body);
                            }
                        });
                    }
                });
            }
        }, "live-room-parser").start();
    }

    private void deliver(Runnable answer) {
        if (mReleased) {
            return;
        }
        if (mPaused) {
            mPending = answer;
        } else {
            answer.run();
        }
    }

    private void onPlayAnswer(String body) {
        try {
            JSONObject o = body == null ? null : new JSONObject(body);
            String playUrl = o == null || o.optInt("rescode", -1) != 0 ? null : o.optString("url", null);
            if (TextUtils.isEmpty(playUrl)) {
                callParseFailed(10002, new Bundle());
                return;
            }
            VideoInfo info = new VideoInfo();
            info.pid = String.valueOf(mRoom.getRid());
            info.title = mRoom.getTitle();
            info.name = info.title;
            info.thumbUrl = mRoom.getThumb();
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
        // one stream: no episode or level to switch to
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
