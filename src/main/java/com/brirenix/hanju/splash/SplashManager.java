package com.brirenix.hanju.splash;

import android.os.Handler;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the splash ad service. There is no ad network here, so once attached it reports
 * its request and a failed load, and ends the splash, all through the listener on the given
 * handler. While paused (the screen is in the background) it waits and goes on when resumed;
 * after cancel nothing more is reported.
 */
public class SplashManager {

    public interface SplashListener {
        void onAdRequest();

        void onAdTypeReady(int adType);

        void onAdLoaded(boolean loadSucc);

        void onSplashEnd();

        void onSplashDelay();

        void onSplashSkip();
    }

    private final Handler mHandler;
    private SplashListener mListener;
    private boolean mPaused;
    private boolean mCancelled;
    /** Attached and not yet run, e.g. because the screen was paused. */
    private boolean mPending;
    /** The splash has ended: nothing is left to show. */
    private boolean mReady;

    public SplashManager(Handler handler) {
        mHandler = handler;
    }

    public void setListener(SplashListener listener) {
        mListener = listener;
    }

    /** Starts the ad request for the given container and screen. */
    public void attach(WeakReference<ViewGroup> container, WeakReference<Object> host) {
        mPending = true;
        mHandler.post(this::runIfDue);
    }

    private void runIfDue() {
        if (!mPending || mPaused || mCancelled) {
            return;
        }
        mPending = false;
        if (mListener != null) {
            mListener.onAdRequest();
        }
        // No ad to show: the load fails and the splash ends.
        if (mListener != null) {
            mListener.onAdLoaded(false);
        }
        mReady = true;
        if (mListener != null) {
            mListener.onSplashEnd();
        }
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        if (mPending) {
            mHandler.post(this::runIfDue);
        }
    }

    public void cancel() {
        mCancelled = true;
        mPending = false;
    }

    public boolean isReady() {
        return mReady;
    }
}
