/*
 * Records one "search_submit_count" event through EventTracker, using the application context from
 * AppConfig's shared instance.
 */
package com.brirenix.hanju.stats.search;

import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.base.analytics.EventTracker;

/**
 * Reports that a search was made.
 */
public final class SearchStatsReporter {
    private SearchStatsReporter() {
    }

    /**
     * Takes no arguments, and each call records exactly one event.
     */
    public static void report() {
        EventTracker.trackEvent(AppConfig.getInstance().getContext(), "search_submit_count");
    }
}
