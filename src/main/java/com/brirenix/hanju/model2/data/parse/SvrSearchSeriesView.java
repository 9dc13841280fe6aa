package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * A series in search results. Its referral (kept as JSON text in the series' referral field),
 * when there is one, says that the series plays at another source: where a tap leads and that
 * source's icon.
 */
public class SvrSearchSeriesView extends SeriesView2 {
    private static final Gson GSON = new Gson();

    /** The referral of the series, or null when it plays here. */
    public SvrReferral getReferralInfo() {
        String json = getReferral();
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, SvrReferral.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
