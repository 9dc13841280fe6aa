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
}
