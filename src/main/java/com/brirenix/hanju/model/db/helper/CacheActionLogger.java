package com.brirenix.hanju.model.db.helper;

import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.base.analytics.EventTracker;

/**
 * Remembers from which list (play history, offline cache) the next playback was started, and
 * counts the clicks on cached videos and series.
 */
public final class CacheActionLogger {

    private static boolean sFromHistory;

    private CacheActionLogger() {
    }

    /** Marks the next playback as started from the play history list (or not). */
    public static void setFromHistory(boolean fromHistory) {
        sFromHistory = fromHistory;
    }

    /** Whether the playback being started came from the play history list. */
    public static boolean isFromHistory() {
        return sFromHistory;
    }

    /** A cached video was opened: its playback comes from the cache, not the history. */
    public static void logClick() {
        sFromHistory = false;
        EventTracker.trackEvent(AppConfig.getInstance().getContext(), "cache_video_click_count", "离线缓存");
    }

    /** A cached series was opened. */
    public static void logSeriesClick() {
        sFromHistory = false;
        EventTracker.trackEvent(AppConfig.getInstance().getContext(), "cache_series_click_count", "离线缓存");
    }
}
