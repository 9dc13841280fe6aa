package com.brirenix.hanju.common;

import android.content.Context;
import android.content.Intent;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.ralmeza.common.base.analytics.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the short videos played during one visit of a short-video screen (type 1 the top-play
 * page, 2 the flow), from start to stop, and reports the count with the screen's origin when the
 * visit ends. It also opens a clicked short video in the top-play page, counting it.
 */
public final class PlayStatTracker {

    private static boolean sTracking;
    private static int sType;
    private static String sOrigin;
    private static int sPlayCount;

    private PlayStatTracker() {
    }

    /** Starts a visit of the screen type (1 top play, 2 flow) opened from origin. */
    public static void startTracking(int type, String origin) {
        sTracking = true;
        sType = type;
        sOrigin = origin;
        sPlayCount = 0;
    }

    public static void start(int type, String origin) {
        startTracking(type, origin);
    }

    /** Ends the visit and reports how many videos it played. Does nothing when none was started. */
    public static void stopTracking() {
        if (!sTracking) {
            return;
        }
        sTracking = false;
        Map<String, String> values = new HashMap<>();
        values.put("type", String.valueOf(sType));
        values.put("origin", sOrigin == null ? "" : sOrigin);
        values.put("count", String.valueOf(sPlayCount));
        EventTracker.trackEvent(AppConfig.getInstance().getContext(), "short_video_play_count", values);
    }

    public static void stop() {
        stopTracking();
    }

    /** One more video played in the current visit. */
    public static void onVideoPlayed() {
        if (sTracking) {
            sPlayCount++;
        }
    }

    public static int getPlayCount() {
        return sPlayCount;
    }

    /** Opens the video in the top-play page, from the screen named by from. */
    public static void startPlay(Context context, HotVideoItem video, String from) {
        Intent intent = new Intent(context, VideoShortTopPlayActivity.class);
        intent.putExtra("shortVideo", video);
        intent.putExtra("from", from);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void report(Context context, HotVideoItem video, String from) {
        startPlay(context, video, from);
    }
}
