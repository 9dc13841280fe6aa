package com.brirenix.hanju.media;

import android.text.TextUtils;

/**
 * Play item ids: a series episode's sid is "seriesId_episodeNo"; a single video's sid has no
 * episode part.
 */
public class MediaUtils {

    public static boolean isSingleVideo(String sid) {
        return TextUtils.isEmpty(sid) || !sid.contains("_");
    }
}
