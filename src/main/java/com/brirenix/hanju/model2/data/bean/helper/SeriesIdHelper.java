package com.brirenix.hanju.model2.data.bean.helper;

import android.text.TextUtils;

/**
 * Series ids: the server's sid is a plain series id ("1001"); a play item id "seriesId_episodeNo"
 * also names an episode.
 */
public class SeriesIdHelper {

    /** The series id of a play item id. */
    public static String getSeriesId(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return sid;
        }
        int i = sid.lastIndexOf('_');
        return i < 0 ? sid : sid.substring(0, i);
    }

    /** The series id of a sid as a number (as toIntId). */
    public static int parseSeriesId(String sid) {
        return toIntId(sid);
    }

    /** The series id of a play item id as a number, 0 when it isn't one. */
    public static int toIntId(String sid) {
        String id = getSeriesId(sid);
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** As toIntId. */
    public static int toSeriesId(String sid) {
        return toIntId(sid);
    }
}
