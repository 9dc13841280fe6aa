package com.brirenix.hanju.youngmode.k;

import com.brirenix.hanju.tv_library.PrefsUtils;

import java.util.TimeZone;

/**
 * Young mode's daily use time: each app session's start is recorded and the minutes used today
 * are added up, so the limit (40 minutes a day) can be enforced.
 */
public class YoungModeManager {
    public static final long DAILY_LIMIT_MS = 40 * 60 * 1000L;
    private static final String KEY_DAY = "young_mode_use_day";
    private static final String KEY_USED = "young_mode_used_ms";

    private static final YoungModeManager INSTANCE = new YoungModeManager();

    private long mSessionStart;

    public static YoungModeManager getInstance() {
        return INSTANCE;
    }

    private static long today() {
        long now = System.currentTimeMillis();
        return (now + TimeZone.getDefault().getOffset(now)) / (24 * 3600 * 1000L);
    }

    /** Starts counting this session's use, resetting the count on a new day. */
    public void startSession() {
        if (PrefsUtils.getLong(KEY_DAY, -1L) != today()) {
            PrefsUtils.putLong(KEY_DAY, today());
            PrefsUtils.putLong(KEY_USED, 0L);
        }
        if (mSessionStart == 0L) {
            mSessionStart = System.currentTimeMillis();
        }
    }

    /** Milliseconds used today, this session included. */
    public long getUsedToday() {
        long used = PrefsUtils.getLong(KEY_DAY, -1L) == today() ? PrefsUtils.getLong(KEY_USED, 0L) : 0L;
        if (mSessionStart > 0L) {
            used += System.currentTimeMillis() - mSessionStart;
        }
        return used;
    }

    /** Adds this session's use to today's count and stops counting. */
    public void stop() {
        if (mSessionStart > 0L) {
            PrefsUtils.putLong(KEY_USED, getUsedToday());
            mSessionStart = 0L;
        }
    }

    public boolean isTimeLimitReached() {
        return getUsedToday() >= DAILY_LIMIT_MS;
    }
}
