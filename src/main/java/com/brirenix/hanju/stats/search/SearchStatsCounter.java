/*
 * Records one "search_count" event through EventTracker, using the application context held by
 * AppConfig's shared instance.
 */
package com.brirenix.hanju.stats.search;

import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.base.analytics.EventTracker;

/**
 * Counts searches made.
 */
public final class SearchStatsCounter {
    private SearchStatsCounter() {
    }

    public static void count() {
        EventTracker.trackEvent(AppConfig.getInstance().getContext(), "search_count");
    }
}
