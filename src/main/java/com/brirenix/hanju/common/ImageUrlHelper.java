package com.brirenix.hanju.common;

import android.text.TextUtils;

import com.brirenix.hanju.model.db.SeriesView2;

/**
 * Image URLs of series covers and related checks. The size code (1 small, 2 medium, 3 large) says
 * which display the image is for; the URLs the server gives already point at a picture fit for
 * every size (Glide scales it), so the URL is handed back as given.
 * <p>
 * Callers reach the helper under several names (INSTANCE, helper, instance, Companion, Checker);
 * all are this one helper and its methods are static.
 */
public class ImageUrlHelper {

    public static final ImageUrlHelper INSTANCE = new ImageUrlHelper();
    public static final ImageUrlHelper helper = INSTANCE;
    public static final ImageUrlHelper instance = INSTANCE;
    public static final ImageUrlHelper Companion = INSTANCE;
    public static final ImageUrlHelper Checker = INSTANCE;

    /** The URL of an image for the given size code; empty for no image. */
    public static String getImageUrl(String url, int size) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.trim();
    }

    public static String getSizedUrl(String url, int size) {
        return getImageUrl(url, size);
    }

    public static String buildUrl(String url, int size) {
        return getImageUrl(url, size);
    }

    public static String build(String url, int size) {
        return getImageUrl(url, size);
    }

    public static String buildImageUrl(String url, int size) {
        return getImageUrl(url, size);
    }

    public static String resize(String url, int size) {
        return getImageUrl(url, size);
    }

    /** Whether the series has finished airing (finished 1); its update schedule is then hidden. */
    public static boolean isFinished(SeriesView2 series) {
        return series != null && series.getFinished() == 1;
    }

    /** Whether the series carries the "updated" mark (a new episode to point out). */
    public static boolean hasUpdateState(SeriesView2 series) {
        return series != null && series.getUpdateState() == 1;
    }

    /** Whether the series has a preview (trailer) to mark on its cover: it has a poster image. */
    public static boolean hasPreview(SeriesView2 series) {
        return series != null && series.getPoster() != null && series.getPoster().length() > 0;
    }

    /** Whether the series is not out yet (published in the future). */
    public static boolean isComingSoon(SeriesView2 series) {
        return series != null && series.getPublishTime() > System.currentTimeMillis();
    }

    /** Whether the series is being broadcast live now. */
    public static boolean isLive(SeriesView2 series) {
        return series != null && series.getLiving() == 1;
    }

    /** The series' picture at the header size (2); empty without a series or picture. */
    public static String getSeriesImageUrl(SeriesView2 series) {
        return series == null ? "" : getImageUrl(series.getImage(), 2);
    }
}
