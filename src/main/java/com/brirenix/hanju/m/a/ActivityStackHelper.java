package com.brirenix.hanju.m.a;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's open activities, so leaving the app can close the ones above home.
 */
public class ActivityStackHelper {
    private static final List<WeakReference<Activity>> sStack = new ArrayList<>();

    public static void push(Activity activity) {
        sStack.add(new WeakReference<>(activity));
    }

    public static void remove(Activity activity) {
        Iterator<WeakReference<Activity>> it = sStack.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    /**
     * Leaving the app from a top page: finishes every recorded activity except the home screen
     * (the one moved to back).
     */
    public static void onExit() {
        for (WeakReference<Activity> ref : new ArrayList<>(sStack)) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()
                    && !activity.getClass().getSimpleName().equals("HanjuHomeActivity")) {
                activity.finish();
            }
        }
        sStack.clear();
    }
}
