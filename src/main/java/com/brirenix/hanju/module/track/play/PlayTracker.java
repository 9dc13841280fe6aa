package com.brirenix.hanju.module.track.play;

import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.base.analytics.EventTracker;

/**
 * Counts the plays of series episodes, with where the play was started from.
 */
public final class PlayTracker {

    private PlayTracker() {
    }

    public static void track(String seriesName, String serialNo, String refer) {
        EventTracker.trackEvent(AppConfig.getInstance().getContext(), "series_play_count",
                seriesName + "_" + serialNo + "_" + refer);
    }
}
