package com.brirenix.hanju.app;

import android.content.Context;

/**
 * The app's base screen under its older name: a BaseHJFragmentActivity, with the status bar
 * height its screens lay their headers out by.
 */
public class BaseHJAppCompatActivity extends BaseHJFragmentActivity {

    /** The status bar height in pixels (0 when the system doesn't say). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
