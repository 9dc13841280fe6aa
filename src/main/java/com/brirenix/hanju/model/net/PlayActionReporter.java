package com.brirenix.hanju.model.net;

import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.base.analytics.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an action the user took on a playing episode (for example a screenshot while playing):
 * the action with the series name, id and episode number, as an analytics event. Analytics is not
 * sent anywhere in this build (see EventTracker).
 */
public final class PlayActionReporter {

    private PlayActionReporter() {
    }

    /** seriesNo is null when the episode is not known. */
    public static void report(String action, String name, String sid, String seriesNo) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        if (name != null) {
            params.put("name", name);
        }
        if (sid != null) {
            params.put("sid", sid);
        }
        if (seriesNo != null) {
            params.put("seriesNo", seriesNo);
        }
        EventTracker.track(AppConfig.getInstance().getContext(), "play_action", params);
    }
}
