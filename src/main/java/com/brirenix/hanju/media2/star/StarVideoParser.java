/*
 * Turns a star video's identity into a playable VideoInfo by fetching its detail from the API on a
 * background thread and handling the answer on the main thread. A missing gvid, a null or
 * unparsable answer, or an empty play address each report failure 10002, and errors while playing
 * report 10004. The released flag drops answers that arrive after release.
 */
package com.brirenix.hanju.media2.star;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.tv_library.h.HttpRequest;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.player.ParseCallback;
import com.brirenix.tv.player.VideoParser;

import org.json.JSONObject;

/**
 * Works out what to play for a star video: its detail (api/video/detail?gvid) gives its title and
 * play address (relative to the API host). One video, no episodes; fails with 10002 when the
 * video can't be had, 10004 when its address fails.
 */
public class StarVideoParser extends VideoParser {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StarIdentity identity;
    private volatile boolean released;

    public StarVideoParser(com.brirenix.hanju.media2.VideoSource source, StarIdentity identity, ParseCallback callback) {
        super(source, callback);
        this.identity = identity;
    }

    @Override
    public void start() {
        HotVideoItem hot = identity == null ? null : identity.getHotVideo();
        // Checked before any request, so without a gvid no thread is started.
        if (hot == null || TextUtils.isEmpty(hot.getGvid())) {
            callParseFailed(10002, new Bundle());
            return;
        }
        final String url = AppConfig.getInstance().getApiHost() + "/api/video/detail?from=star&gvid=" + hot.getGvid();
        // Each start, and so each restart, runs its own thread with a blocking request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = new HttpRequest().request(url, null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read on the main thread. Release sets it, so an answer that arrives
                        // after release never reaches the callback.
                        if (!released) {
                            onDetail(body);
                        }
                    }
                });
            }
        }, "star-parser").start();
    }

    private void onDetail(String body) {
        try {
            // A null body skips parsing, and a body that is not JSON throws into the catch; both
            // give 10002.
            JSONObject o = body == null ? null : new JSONObject(body);
            // With null as the fallback, a missing playUrl comes back null, so the emptiness check
            // below catches it.
            String playUrl = o == null ? null : o.optString("playUrl", null);
            if (TextUtils.isEmpty(playUrl)) {
                callParseFailed(10002, new Bundle());
                return;
            }
            JSONObject video = o.optJSONObject("video");
            HotVideoItem hot = identity.getHotVideo();
            VideoInfo info = new VideoInfo();
            // a star's video is a short video: its danmaku go by its gvid (serial number 0)
            info.sid = hot.getGvid();
            info.vid = hot.getVid();
            info.pid = hot.getGvid();
            // The detail's title wins when present and non-empty; otherwise the item's own title
            // is used.
            info.title = video != null && !TextUtils.isEmpty(video.optString("title")) ? video.optString("title") : hot.getTitle();
            info.name = info.title;
            info.seriesName = info.title;
            info.thumbUrl = hot.getThumb();
            // A relative address such as "/v/1.m3u8" gets the API host prefixed, and an address
            // not starting with a slash is used as given.
            info.path = playUrl.startsWith("/") ? AppConfig.getInstance().getApiHost() + playUrl : playUrl;
            info.pageUrl = info.path;
            info.level = 2;
            info.levelFixed = true;
            info.extras.putBoolean("extra_gift", true);
            info.extras.putInt("extra_offset", 0);
            callSourceReady(info);
        } catch (Exception e) {
            callParseFailed(10002, new Bundle());
        }
    }

    @Override
    public void restart() {
        start();
    }

    @Override
    public boolean change(Bundle bundle) {
        // one video: no other episode or level to switch to
        return false;
    }

    @Override
    public void handleError(String path, int code, Bundle extra) {
        callParseFailed(10004, extra == null ? new Bundle() : extra);
    }

    @Override
    public void release() {
        released = true;
        super.release();
    }
}
