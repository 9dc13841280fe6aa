package com.brirenix.hanju.module.displayStat;

import android.os.SystemClock;

import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.base.analytics.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts how long one block of a list (a banner, a row of series, a ranking) stays on screen: the
 * first show starts the clock, the hide stops it and reports the block's exposure with its
 * duration. Repeated shows while shown, or hides while hidden, change nothing.
 */
public class DisplayStatModule {

    private final String mEventId;
    private final String mLabel;
    private long mShownAt = -1L;
    private int mShowCount;

    public DisplayStatModule(String eventId, String label) {
        mEventId = eventId;
        mLabel = label;
    }

    public DisplayStatModule(String eventId) {
        this(eventId, "");
    }

    public DisplayStatModule() {
        this("block_display", "");
    }

    public boolean isShown() {
        return mShownAt >= 0;
    }

    /** How many times the block has come on screen. */
    public int getShowCount() {
        return mShowCount;
    }

    public void onShow() {
        if (mShownAt >= 0) {
            return;
        }
        mShownAt = SystemClock.elapsedRealtime();
        mShowCount++;
    }

    public void onHide() {
        if (mShownAt < 0) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - mShownAt;
        mShownAt = -1L;
        Map<String, Object> params = new HashMap<>();
        params.put("label", mLabel);
        params.put("duration", duration);
        EventTracker.track(AppConfig.getInstance().getContext(), mEventId, params);
    }

    // The callers' other names for the same two events.

    public void onExposed() {
        onShow();
    }

    public void onHidden() {
        onHide();
    }

    public void reportShown() {
        onShow();
    }

    public void reportHidden() {
        onHide();
    }

    public void onViewShown() {
        onShow();
    }

    public void onViewHidden() {
        onHide();
    }

    public void startTracking() {
        onShow();
    }

    public void stopTracking() {
        onHide();
    }

    public void onVisible() {
        onShow();
    }

    public void onInvisible() {
        onHide();
    }

    public void startDisplay() {
        onShow();
    }

    public void endDisplay() {
        onHide();
    }

    public void onAllItemsShown() {
        onShow();
    }

    public void onItemHidden() {
        onHide();
    }
}
