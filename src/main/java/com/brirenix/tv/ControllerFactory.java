package com.brirenix.tv;

import android.content.Context;

import com.brirenix.hanju.tv_library.common.LogUtil;
import com.brirenix.tv.controller.base.BaseController;

import java.lang.reflect.Constructor;
import java.util.Locale;

/** Makes controllers from their class, and formats the times they show. */
public final class ControllerFactory {

    private ControllerFactory() {
    }

    /** @return a controller made with its (Context) constructor, or null when it can't be made */
    public static <T extends BaseController> T create(Class<T> controller, Context context) {
        if (controller == null) {
            return null;
        }
        try {
            Constructor<T> constructor = controller.getConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (Exception e) {
            LogUtil.log("ControllerFactory", "can't create " + controller.getName() + ": " + e);
            return null;
        }
    }

    /** The time shown while sliding, for a position in milliseconds. */
    public static String getSliderViews(int positionMillis) {
        return formatTime(positionMillis);
    }

    /** mm:ss, or h:mm:ss from one hour on. */
    public static String formatTime(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
