package com.brirenix.hanju.point;

import com.brirenix.hanju.tv_library.PrefsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user's point tasks. The daily "open the app" task counts the app's first start of each
 * day, kept as that day's date.
 */
public class PointTaskManager {

    static final String KEY_APP_START_DAY = "point_task_app_start_day";

    private static final PointTaskManager INSTANCE = new PointTaskManager();

    public static PointTaskManager getInstance() {
        return INSTANCE;
    }

    public void onAppStart() {
        PrefsUtils.putString(KEY_APP_START_DAY, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
    }
}
