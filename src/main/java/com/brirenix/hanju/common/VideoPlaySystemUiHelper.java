package com.brirenix.hanju.common;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The window around a player for its play style: full screen hides the status and navigation
 * bars; top (the page) and tiny show them again, tiny with the status bar colour given.
 * release puts back what the window had.
 */
public class VideoPlaySystemUiHelper {

    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private final Window mWindow;
    private final View mView;
    private final int mOriginalUiFlags;
    private final boolean mOriginalFullScreen;
    private final int mOriginalStatusColor;
    private boolean mStatusColorChanged;

    public VideoPlaySystemUiHelper(Window window, View view) {
        mWindow = window;
        mView = view;
        mOriginalUiFlags = window.getDecorView().getSystemUiVisibility();
        mOriginalFullScreen = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        mOriginalStatusColor = Build.VERSION.SDK_INT >= 21 ? window.getStatusBarColor() : 0;
    }

    public void applyFullScreenUi() {
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mWindow.getDecorView().setSystemUiVisibility(mOriginalUiFlags | FULL_SCREEN_FLAGS);
    }

    /** statusColor: the status bar colour to show (-1 leaves it). */
    public void applyTinyUi(int statusColor) {
        applyTopUi();
        if (statusColor != -1 && Build.VERSION.SDK_INT >= 21) {
            mWindow.setStatusBarColor(statusColor);
            mStatusColorChanged = true;
        }
    }

    public void applyTopUi() {
        if (!mOriginalFullScreen) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mWindow.getDecorView().setSystemUiVisibility(mOriginalUiFlags);
        if (mStatusColorChanged && Build.VERSION.SDK_INT >= 21) {
            mWindow.setStatusBarColor(mOriginalStatusColor);
            mStatusColorChanged = false;
        }
    }

    public void release() {
        applyTopUi();
    }

    public View getView() {
        return mView;
    }
}
