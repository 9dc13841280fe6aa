package com.brirenix.hanju.base.ui;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A click listener that lets through at most one click per interval. Listeners built with the
 * same key share the last click time, so a row rebound with a new listener still drops a quick
 * second tap.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    private static final long DEFAULT_INTERVAL = 500L;
    private static final Map<String, Long> sLastClicks = new HashMap<>();

    private final String mKey;
    private final long mInterval;

    public ThrottledClickListener(String key) {
        this(key, DEFAULT_INTERVAL);
    }

    public ThrottledClickListener(String key, long interval) {
        this.mKey = key == null ? "" : key;
        this.mInterval = interval;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        Long last = sLastClicks.get(mKey);
        if (last != null && now - last < mInterval && now >= last) {
            return;
        }
        sLastClicks.put(mKey, now);
        onThrottledClick(v);
    }

    public abstract void onThrottledClick(View v);
}
