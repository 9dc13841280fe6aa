package com.brirenix.hanju.module.screenshot;

import com.google.gson.Gson;

/**
 * Turns a {@link ScreenshotReportData} into the JSON text a {@link ScreenShotData} carries.
 */
public class ScreenshotDataBuilder {

    private static final Gson GSON = new Gson();

    public static String build(ScreenshotReportData data) {
        return GSON.toJson(data);
    }

    /** Same as build. */
    public static String buildReport(ScreenshotReportData data) {
        return build(data);
    }

    /** How many danmaku a list holds (0 for none). */
    public static int countDanmu(java.util.List<?> danmaku) {
        return danmaku == null ? 0 : danmaku.size();
    }

    /** Same as build. */
    public static String toJson(ScreenshotReportData data) {
        return build(data);
    }
}
