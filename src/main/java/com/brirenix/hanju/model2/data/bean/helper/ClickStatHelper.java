package com.brirenix.hanju.model2.data.bean.helper;

import android.content.Context;

import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.analytics.EventTracker;

/**
 * Counts clicks on labelled entries (the kst label, the unlock-medal icon, the vote entry of a new
 * topic) under the label's key. Each called form records the same click.
 */
public class ClickStatHelper {

    private static final String EVENT_LABEL_CLICK = "label_click_count";

    private ClickStatHelper() {
    }

    /** One click on the entry named by key. */
    public static void reportClick(Context context, DialogFragmentCenter center, String key) {
        if (context == null) {
            return;
        }
        EventTracker.track(context, EVENT_LABEL_CLICK, key);
    }

    /** As reportClick. */
    public static void record(Context context, DialogFragmentCenter center, String key) {
        reportClick(context, center, key);
    }

    /** As reportClick. */
    public static void handleLabelClick(Context context, DialogFragmentCenter center, String key) {
        reportClick(context, center, key);
    }

    /** As reportClick. */
    public static void trackClick(Context context, DialogFragmentCenter center, String key) {
        reportClick(context, center, key);
    }

    /** As reportClick. */
    public static void onLabelClick(Context context, DialogFragmentCenter center, String key) {
        reportClick(context, center, key);
    }
}
