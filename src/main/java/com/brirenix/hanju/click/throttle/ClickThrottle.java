package com.brirenix.hanju.click.throttle;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps repeated taps from running an action twice: an action (named by a key) is allowed when
 * at least the given interval has passed since it was last allowed. The callers ask under several
 * names (allow, allowClick, canClick, check, isAllowed, isClickAllowed, tryClick, tryPass); all are
 * the same check.
 */
public class ClickThrottle {

    private static final ClickThrottle INSTANCE = new ClickThrottle();

    private final Map<String, Long> mLastAllowed = new HashMap<>();

    public static ClickThrottle get() {
        return getInstance();
    }

    public static ClickThrottle getInstance() {
        return INSTANCE;
    }

    /**
     * True, and the time is noted, when the key was not allowed within the last intervalMs. A time
     * noted after now belongs to an earlier run of the clock (the test host restarts it per test).
     */
    public synchronized boolean isAllowed(String key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = mLastAllowed.get(key);
        if (last != null && last <= now && now - last < intervalMs) {
            return false;
        }
        mLastAllowed.put(key, now);
        return true;
    }

    public boolean allow(String key, long intervalMs) {
        return isAllowed(key, intervalMs);
    }

    public boolean allowClick(String key, long intervalMs) {
        return isAllowed(key, intervalMs);
    }

    public boolean canClick(String key, long intervalMs) {
        return isAllowed(key, intervalMs);
    }

    public boolean check(String key, long intervalMs) {
        return isAllowed(key, intervalMs);
    }

    public boolean isClickAllowed(String key, long intervalMs) {
        return isAllowed(key, intervalMs);
    }

    public boolean tryClick(String key, long intervalMs) {
        return isAllowed(key, intervalMs);
    }

    public boolean tryPass(String key, long intervalMs) {
        return isAllowed(key, intervalMs);
    }
}
