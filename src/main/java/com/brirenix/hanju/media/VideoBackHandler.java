package com.brirenix.hanju.media;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives a playing video on a screen the first chance at back and other keys: a player registers
 * its handler for its activity while it plays and removes it when it stops.
 */
public class VideoBackHandler {

    public interface Handler {
        /** True when the player consumed back (left fullscreen, closed a panel...). */
        boolean onBackPressed();

        /** True when the player consumed the key press (volume keys...). */
        boolean onKeyDown(int keyCode);

        void onKeyUp();
    }

    private static final Map<Activity, Handler> sHandlers = new WeakHashMap<>();

    public static void register(Activity activity, Handler handler) {
        sHandlers.put(activity, handler);
    }

    public static void unregister(Activity activity) {
        sHandlers.remove(activity);
    }

    /** Back: true when this screen's player consumed it. */
    public static boolean a(Activity activity) {
        Handler handler = sHandlers.get(activity);
        return handler != null && handler.onBackPressed();
    }

    /** A key press: true when this screen's player consumed it. */
    public static boolean a(Activity activity, int keyCode) {
        Handler handler = sHandlers.get(activity);
        return handler != null && handler.onKeyDown(keyCode);
    }

    /** A key release, forwarded to this screen's player. */
    public static void b(Activity activity) {
        Handler handler = sHandlers.get(activity);
        if (handler != null) {
            handler.onKeyUp();
        }
    }

    /** Back (as a(activity)). */
    public static boolean handleBackPressed(Activity activity) {
        return a(activity);
    }

    /** A key press (as a(activity, keyCode)). */
    public static boolean handleKeyDown(Activity activity, int keyCode) {
        return a(activity, keyCode);
    }

    /** A key release (as b(activity)). */
    public static void handleKeyUp(Activity activity) {
        b(activity);
    }

    /** Back (as a(activity)). */
    public static boolean handle(Activity activity) {
        return a(activity);
    }

    /** A key press (as a(activity, keyCode)). */
    public static boolean handleKey(Activity activity, int keyCode) {
        return a(activity, keyCode);
    }

    /** A key release (as b(activity)). */
    public static void release(Activity activity) {
        b(activity);
    }

    /** Back (as a(activity)). */
    public static boolean handleBack(Activity activity) {
        return a(activity);
    }

    /** Back (as a(activity)). */
    public static boolean handleBackPress(Activity activity) {
        return a(activity);
    }
}
