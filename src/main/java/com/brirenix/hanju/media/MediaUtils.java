package com.brirenix.hanju.media;

import android.text.TextUtils;

/**
 * Play item ids: a sid names a series (the server's sid); a single video (a movie) has no
 * episode numbers.
 */
public class MediaUtils {

    public static boolean isSingleVideo(String sid) {
        return TextUtils.isEmpty(sid) || isMovie(sid);
    }

    /** Series categories as the server gives them. */
    public static final int CATEGORY_DRAMA = 1;
    public static final int CATEGORY_VARIETY = 2;
    public static final int CATEGORY_MOVIE = 3;
    public static final int CATEGORY_SHORT = 4;

    private static int category(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return 0;
        }
        return com.brirenix.hanju.model2.data.entity.dao.SeriesDao.getSeriesType(sid);
    }

    /** A movie: one feature, no episode numbers. */
    public static boolean isMovie(String sid) {
        return category(sid) == CATEGORY_MOVIE;
    }

    /** Whether episode numbers of the series are hidden (a movie has none to show). */
    public static boolean isHiddenSerial(String sid) {
        return isMovie(sid);
    }

    /** Series counted in issues ("第N期") instead of episodes. */
    public static boolean isIssueBased(String sid) {
        return category(sid) == CATEGORY_VARIETY;
    }

    /** Series whose numbers are not plain episode numbers (issues). */
    public static boolean isSpecialSerial(String sid) {
        return isIssueBased(sid);
    }

    /** Series shown by name alone, without an episode. */
    public static boolean isWithoutEpisode(String sid) {
        return isMovie(sid);
    }

    /** Short series (few, short episodes shown in a 2-column grid). */
    public static boolean isShortSeries(String sid) {
        return category(sid) == CATEGORY_SHORT;
    }

    /** Series counted in issues ("第N期"); the item number doesn't change the kind. */
    public static boolean isPeriodical(String sid, int itemId) {
        return isIssueBased(sid);
    }

    /** Series counted in issues ("第N期"), as the cache lists label them. */
    public static boolean isSeriesType(String sid) {
        return isIssueBased(sid);
    }

    /** A variety show: its episodes are issues, played as a list, not numbered. */
    public static boolean isVariety(String sid) {
        return category(sid) == CATEGORY_VARIETY;
    }

    /**
     * Whether a loading amount is large enough to show in the larger unit (MB rather than KB):
     * from 1024 on. The source type does not change the unit.
     */
    public static boolean isLargeSize(String type, int size) {
        return size >= 1024;
    }
}
