package com.brirenix.hanju.tv_library.record.watch;

import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * The time (s) spent watching web-page videos, kept in the preference store, and the play id last
 * saved once an episode was watched past the threshold.
 */
public final class WatchTimeStore {

    static final String KEY_WATCH_TIME = "web_watch_time_sec";
    static final String KEY_SAVED_PID = "web_watch_saved_pid";

    /** Seconds of an episode watched before it counts as seen. */
    static final int THRESHOLD_SEC = 60;

    private WatchTimeStore() {
    }

    public static void addWatchTime(int seconds) {
        if (seconds > 0) {
            PrefsUtils.putInt(KEY_WATCH_TIME, getWatchTime() + seconds);
        }
    }

    public static int getWatchTime() {
        return PrefsUtils.getInt(KEY_WATCH_TIME, 0);
    }

    public static int getThreshold() {
        return THRESHOLD_SEC;
    }

    public static void setSavedPid(String pid) {
        PrefsUtils.putString(KEY_SAVED_PID, pid);
    }

    public static String getSavedPid() {
        return PrefsUtils.getString(KEY_SAVED_PID, "");
    }
}
