package com.brirenix.hanju.download;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity that was resumed last and when, so background work (downloads, dialogs)
 * can tell which screen is in front.
 */
public class ActivityResumeTracker {
    private static WeakReference<Activity> sLastResumed = new WeakReference<>(null);
    private static long sLastResumeTime;

    /** Records that this activity has just resumed. */
    public static void c(Activity activity) {
        sLastResumed = new WeakReference<>(activity);
        sLastResumeTime = System.currentTimeMillis();
    }

    public static Activity getTopActivity() {
        return sLastResumed.get();
    }

    public static long getLastResumeTime() {
        return sLastResumeTime;
    }
}
