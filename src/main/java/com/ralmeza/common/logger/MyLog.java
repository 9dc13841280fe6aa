package com.ralmeza.common.logger;

import android.util.Log;

/**
 * The app's debug log: a tagged message to the Android log.
 */
public final class MyLog {

    private MyLog() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
