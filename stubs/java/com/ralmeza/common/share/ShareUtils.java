/*
 * Stand-in for the share SDK's helper: screens forward their activity results to it so the
 * social SDKs can finish a share; here no share SDK exists, so nothing is pending and the call
 * does nothing.
 */
package com.ralmeza.common.share;

import android.app.Activity;
import android.content.Intent;

public class ShareUtils {

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(activity, requestCode, resultCode, data);
    }

    /** The share target (the screen a share starts from); the stand-in keeps the screen itself. */
    public static Object from(Activity activity) {
        return activity;
    }

    public static Object fromFragment(Object fragment) {
        return fragment;
    }

    public static ShareManager getShareManager(Activity activity) {
        return new ShareManager(activity);
    }

    public static Object createShareManager(Activity activity) {
        return activity;
    }
}
