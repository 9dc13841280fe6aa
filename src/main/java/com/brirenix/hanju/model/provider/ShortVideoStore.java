package com.brirenix.hanju.model.provider;

import android.text.TextUtils;

import com.brirenix.hanju.tv_library.PrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The short videos (gvids) the user has already opened, kept in the preferences, so lists can
 * show their titles greyed. Only the latest MAX_COUNT are remembered.
 */
public final class ShortVideoStore {

    private static final String KEY_WATCHED = "short_video_watched_gvids";
    private static final int MAX_COUNT = 500;

    private static LinkedHashSet<String> sWatched;

    private ShortVideoStore() {
    }

    private static synchronized LinkedHashSet<String> watched() {
        if (sWatched == null) {
            sWatched = new LinkedHashSet<>();
            String saved = PrefsUtils.getString(KEY_WATCHED, "");
            if (!TextUtils.isEmpty(saved)) {
                sWatched.addAll(Arrays.asList(saved.split(",")));
            }
        }
        return sWatched;
    }

    public static synchronized boolean isWatched(String gvid) {
        return !TextUtils.isEmpty(gvid) && watched().contains(gvid);
    }

    /** Remembers the video as opened (the latest at the end; the oldest drop out). */
    public static synchronized void markWatched(String gvid) {
        if (TextUtils.isEmpty(gvid)) {
            return;
        }
        LinkedHashSet<String> set = watched();
        set.remove(gvid);
        set.add(gvid);
        if (set.size() > MAX_COUNT) {
            List<String> all = new ArrayList<>(set);
            set.clear();
            set.addAll(all.subList(all.size() - MAX_COUNT, all.size()));
        }
        PrefsUtils.putString(KEY_WATCHED, TextUtils.join(",", set));
    }

    public static boolean isPlayed(String gvid) {
        return isWatched(gvid);
    }

    public static void markPlayed(String gvid) {
        markWatched(gvid);
    }
}
