package com.ralmeza.common.ui.base;

import com.brirenix.hanju.app.HjRxAppCompactActivity;

/**
 * The common base of the app's plain screens: the app's base activity (lifecycle-bound Rx,
 * analytics on resume and pause, screenshot detection while resumed, setImmerseLayout for the
 * status bar).
 */
public class BaseActivity extends HjRxAppCompactActivity {
}
