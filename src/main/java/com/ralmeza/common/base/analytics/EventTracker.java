package com.ralmeza.common.base.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the analytics wrapper: every event call is accepted and nothing is recorded or
 * sent. The overloads are the forms the callers use.
 */
public class EventTracker {

    public static void track(Context context, String event) {
    }

    public static void track(Context context, String event, String label) {
    }

    public static void onEvent(Context context, String event) {
        track(context, event);
    }

    public static void onEvent(Context context, String event, String label) {
        track(context, event, label);
    }

    public static void trackEvent(Context context, String event) {
        track(context, event);
    }

    public static void trackEvent(Context context, String event, String label) {
        track(context, event, label);
    }

    /** As trackEvent with a number. */
    public static void onEvent(Context context, String event, long value) {
        track(context, event, String.valueOf(value));
    }

    /** An event with a number (a count or a duration). */
    public static void trackEvent(Context context, String event, long value) {
        track(context, event, String.valueOf(value));
    }

    public static void trackEventWithLabel(Context context, String event, String label) {
        track(context, event, label);
    }

    public static void track(Context context, String event, Map<String, ?> params) {
    }

    public static void onEvent(Context context, String event, Map<String, ?> params) {
        track(context, event, params);
    }

    public static void trackEvent(Context context, String event, Map<String, ?> params) {
        track(context, event, params);
    }

    public static void onEventWithValue(Context context, String event, String value) {
        track(context, event, value);
    }

    public static void trackWithValue(Context context, String event, String value) {
        track(context, event, value);
    }

    public static void trackWithLabel(Context context, String event, String label) {
    }
}
