package com.brirenix.hanju.media2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.common.PlayInfoChecker;
import com.brirenix.hanju.n.h.CacheWriteRequest;
import com.brirenix.hanju.tv_library.h.HttpRequest;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.e.VideoLoader;
import com.brirenix.tv.player.ParseCallback;
import com.brirenix.tv.player.VideoParser;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Works out what to play for a source made of a series id and an episode number: the series'
 * detail (api/series/detailV3?sid) gives its name and episodes; the episode asked for (or the
 * first) is played from its direct address (srcUrl, relative to the API host), or, without one,
 * from the address the source's loader finds for its page. Fails with 10002 when the series or
 * its episodes can't be had, 10004 when the address fails.
 */
public class SeriesVideoParser extends VideoParser {

    /** Quality levels the player names: 1 standard, 2 high, 3 super. */
    public static final int DEFAULT_LEVEL = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String[] pids = new String[0];
    private String[] srcUrls = new String[0];
    private int wantedSerialNo;
    private int level = DEFAULT_LEVEL;
    private volatile boolean released;

    public SeriesVideoParser(VideoSource source, ParseCallback callback) {
        super(source, callback);
        VideoIdentity identity = source.getIdentity();
        wantedSerialNo = identity == null ? 1 : identity.getSeriesNo();
    }

    @Override
    public void start() {
        final VideoIdentity identity = mSource.getIdentity();
        if (identity == null || TextUtils.isEmpty(identity.getSid())) {
            callParseFailed(10002, new Bundle());
            return;
        }
        final String url = AppConfig.getInstance().getApiHost() + "/api/series/detailV3?sid=" + identity.getSid();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fetched = new HttpRequest().request(url, null);
                // the server out of reach: the detail kept on the device (CacheWriteRequest.save)
                final String body = fetched != null ? fetched : new Gson().toJson(CacheWriteRequest.load(identity.getSid()));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released) {
                            onDetail(identity.getSid(), body);
                        }
                    }
                });
            }
        }, "series-parser").start();
    }

    private void onDetail(String sid, String body) {
        try {
            JSONObject o = body == null ? null : new JSONObject(body);
            JSONArray items = o == null ? null : o.optJSONArray("playItems");
            if (items == null || items.length() == 0) {
                callParseFailed(10002, new Bundle());
                return;
            }
            JSONObject series = o.optJSONObject("series");
            VideoInfo info = new VideoInfo();
            info.sid = sid;
            info.seriesId = sid;
            info.seriesName = series == null ? "" : series.optString("name");
            int n = items.length();
            info.serialNos = new int[n];
            info.seriesTitles = new String[n];
            info.seriesStates = new int[n];
            info.videos = new String[n];
            info.videoState = new int[n];
            pids = new String[n];
            srcUrls = new String[n];
            for (int i = 0; i < n; i++) {
                JSONObject item = items.getJSONObject(i);
                info.serialNos[i] = item.optInt("serialNo", i + 1);
                info.seriesTitles[i] = item.optString("title");
                info.videos[i] = item.optString("title");
                info.videoState[i] = item.optInt("cache", 0);
                pids[i] = item.optString("pid");
                srcUrls[i] = item.optString("srcUrl");
            }
            info.episodeNames = info.videos;
            // the episodes' addresses: the top bar offers its download button when there are any
            info.urls = srcUrls;
            mInfo = info;
            select(indexOf(wantedSerialNo));
        } catch (Exception e) {
            callParseFailed(10002, new Bundle());
        }
    }

    private int indexOf(int serialNo) {
        if (mInfo == null) {
            return -1;
        }
        for (int i = 0; i < mInfo.serialNos.length; i++) {
            if (mInfo.serialNos[i] == serialNo) {
                return i;
            }
        }
        return mInfo.serialNos.length > 0 ? 0 : -1;
    }

    /** Plays the episode at index: its direct address, or the loader's. */
    private void select(int index) {
        final VideoInfo info = mInfo;
        if (info == null || index < 0 || index >= info.serialNos.length) {
            callParseFailed(10002, new Bundle());
            return;
        }
        info.currentIndex = index;
        info.episodeIndex = index;
        info.serialNo = info.serialNos[index];
        info.seriesNo = info.serialNos[index];
        info.currentSerialNo = info.serialNos[index];
        info.episode = info.serialNos[index];
        // the player's title line shows the series' name followed by the episode
        info.title = info.seriesName;
        info.name = info.seriesName;
        info.pid = pids[index];
        info.level = level;
        // every level plays: the level panel reads 0..2 as super, high, standard, the older list 1..3 by level
        info.levelAvailable = new boolean[]{true, true, true, true};
        info.previousPosition = index > 0 ? index - 1 : -1;
        info.nextPosition = index + 1 < info.serialNos.length ? index + 1 : -1;
        info.nextEpisode = info.nextPosition >= 0 ? info.serialNos[info.nextPosition] : -1;
        info.playState = 0;
        // the episode goes on where it was left (the play history), else from its start
        info.lastPosition = VideoPlayerController.savedPosition(info);
        // series episodes take gifts; their gift timeline starts with the video
        info.extras.putBoolean("extra_gift", true);
        info.extras.putInt("extra_offset", 0);
        String src = srcUrls[index];
        // a cached episode (its cache row finished, its file there) plays from its file
        String local = PlayInfoChecker.localPath(info.sid, info.serialNo);
        info.local = local != null;
        if (local != null) {
            info.path = local;
            info.pageUrl = local;
            callSourceReady(info);
            return;
        }
        if (!TextUtils.isEmpty(src) && (src.startsWith("/") || src.startsWith("http"))) {
            info.path = src.startsWith("/") ? AppConfig.getInstance().getApiHost() + src : src;
            info.pageUrl = info.path;
            callSourceReady(info);
            return;
        }
        info.pageUrl = src;
        VideoLoader loader = mSource.getLoader();
        if (loader == null) {
            callParseFailed(10002, new Bundle());
            return;
        }
        loader.setCallback(new VideoLoader.Callback() {
            @Override
            public void onSourceLoad(final List<VideoSource> sources) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released || sources == null || sources.isEmpty()) {
                            return;
                        }
                        VideoSource chosen = sources.get(0);
                        for (VideoSource s : sources) {
                            if (s.getLevel() == level) {
                                chosen = s;
                            }
                        }
                        info.path = chosen.getUrl();
                        callSourceReady(info);
                    }
                });
            }

            @Override
            public void onLoadError(String code) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released) {
                            callParseFailed(10004, new Bundle());
                        }
                    }
                });
            }
        });
        loader.inject(info);
        loader.start();
    }

    @Override
    public void restart() {
        if (mInfo == null) {
            start();
        } else {
            select(mInfo.currentIndex);
        }
    }

    /** "index": another episode; "level": another quality. */
    @Override
    public boolean change(Bundle bundle) {
        if (mInfo == null || bundle == null) {
            return false;
        }
        // "level" (-1: the same) and the episode as "index" or "position" (-1: the same)
        if (bundle.getInt("level", -1) >= 0) {
            level = bundle.getInt("level", level);
        }
        int index = bundle.getInt("index", bundle.getInt("position", -1));
        if (index < 0) {
            index = mInfo.currentIndex;
        }
        if (index < 0 || index >= mInfo.serialNos.length) {
            return false;
        }
        if (mSource.getLoader() != null) {
            mSource.getLoader().cancel();
        }
        select(index);
        return true;
    }

    @Override
    public void handleError(String path, int code, Bundle extra) {
        callParseFailed(10004, extra == null ? new Bundle() : extra);
    }

    @Override
    public void release() {
        released = true;
        if (mSource.getLoader() != null) {
            mSource.getLoader().cancel();
        }
        super.release();
    }
}
