package com.brirenix.hanju.media.implement.room;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.tv_library.h.HttpRequest;
import com.brirenix.hanju.tv_library.player.bridge.WebViewBridge;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.player.VideoParser;

import org.json.JSONObject;

/**
 * What a live station or a star's live room share: the play request to the API host on a worker
 * thread, its answer handed over on the main thread (kept while paused, given on resume, dropped
 * after release), 10002 when there is no stream and 10004 when the stream fails.
 */
public abstract class LiveStreamRepository extends VideoParser {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private WebViewBridge mWebBridge;
    private boolean mPaused;
    private boolean mReleased;
    private Runnable mPending;

    public void setWebBridge(WebViewBridge bridge) {
        mWebBridge = bridge;
    }

    /** Asks the API path (after the host) for the stream; the answer goes to {@link #onStream}. */
    protected void requestStream(String path, String threadName) {
        final String url = AppConfig.getInstance().getApiHost() + path;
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
        }, threadName).start();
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
            info.path = playUrl.startsWith("/") ? AppConfig.getInstance().getApiHost() + playUrl : playUrl;
            info.pageUrl = info.path;
            info.levelFixed = true;
            info.hideLevel = true;
            onStream(o, info);
            callSourceReady(info);
        } catch (Exception e) {
            callParseFailed(10002, new Bundle());
        }
    }

    /** Fills in what the answer says of the stream (pid, titles) before it is handed on. */
    protected abstract void onStream(JSONObject answer, VideoInfo info);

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
