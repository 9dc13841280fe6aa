package com.brirenix.hanju.tv_library.media;

import java.util.Locale;

/**
 * Player times (milliseconds) as text: "mm:ss", or "h:mm:ss" from one hour on. Negative times
 * show as "00:00".
 */
public class TimeFormatter {

    public static String format(long timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Same as format. */
    public static String formatTime(long timeMs) {
        return format(timeMs);
    }
}
