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

    /** The form without a context (the drama page's history tip). */
    public static void track(String event) {
        track(null, event);
    }

    public static void track(Context context, String event, String label) {
    }

    public static void onEvent(Context context, String event) {
        track(context, event);
    }

    public static void onEvent(Context context, String event, String label) {
        track(context, event, label);
    }

    /** An event labelled with the app's distribution channel. */
    public static void trackEvent(int channel, String event) {
        track(null, event, String.valueOf(channel));
    }

    public static void logEvent(Context context, String event) {
        track(context, event);
    }

    public static void logLabeledEvent(Context context, String event, String label) {
        track(context, event, label);
    }

    public static void trackEvent(Context context, String event) {
        track(context, event);
    }

    public static void trackEvent(Context context, String event, String label) {
        track(context, event, label);
    }

    /** As trackEvent with a number. */
    /** The form with a value (a load time). */
    public static void track(Context context, String event, long value) {
        onEvent(context, event, value);
    }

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

    /** As trackEvent with a number (a duration in ms). */
    public static void trackValue(Context context, String event, long value) {
        trackEvent(context, event, value);
    }
}
