// Stand-in for the analytics event reporter: calls do nothing.
package com.ralmeza.common.stat;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the analytics event reporter: calls do nothing.
 */
public class StatisticsUtil {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onEventValue(Context context, String eventId, long value) {
        onEventValue(context, eventId, String.valueOf(value));
    }

    public static void onEventValue(Context context, String eventId, String value) {
    }
}
