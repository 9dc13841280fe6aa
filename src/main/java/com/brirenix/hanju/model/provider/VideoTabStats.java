package com.brirenix.hanju.model.provider;

import android.util.SparseIntArray;

import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.base.analytics.EventTracker;

/**
 * Counts the comments sent on videos opened from a video tab (a category, by its cid) and
 * reports each to analytics with the tab's cid.
 */
public final class VideoTabStats {

    public static final VideoTabStats instance = new VideoTabStats();

    private final SparseIntArray mCounts = new SparseIntArray();

    private VideoTabStats() {
    }

    /** One more comment sent from the tab cid. */
    public synchronized void report(int cid) {
        mCounts.put(cid, mCounts.get(cid) + 1);
        EventTracker.trackEvent(AppConfig.getInstance().getContext(), "video_tab_comment_submit", String.valueOf(cid));
    }

    public synchronized int getCount(int cid) {
        return mCounts.get(cid);
    }
}
