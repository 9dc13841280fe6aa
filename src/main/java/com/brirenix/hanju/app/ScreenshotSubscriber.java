package com.brirenix.hanju.app;

import android.util.Log;

import rx.Subscriber;

/**
 * Receives the paths of screenshots taken while an activity is resumed and hands each to the
 * activity's {@link HjRxAppCompactActivity#onTextReceived(String)}. Errors (e.g. no permission to
 * read the images) are logged only.
 */
class ScreenshotSubscriber extends Subscriber<String> {

    private final HjRxAppCompactActivity mActivity;

    ScreenshotSubscriber(HjRxAppCompactActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onNext(String path) {
        mActivity.onTextReceived(path);
    }

    @Override
    public void onError(Throwable e) {
        Log.w("hj_screenshot", "screenshot detection stopped: " + e);
    }

    @Override
    public void onCompleted() {
    }
}
