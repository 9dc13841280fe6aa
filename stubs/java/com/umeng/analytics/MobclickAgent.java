package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for umeng's analytics agent: page resume and pause are accepted and nothing is
 * recorded or sent.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
