package com.brirenix.hanju.media.fragment;

import android.view.Window;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brirenix.hanju.common.StatusBarUtils;

/**
 * The status bar of a screen with a player on top: see-through with the player drawn under it,
 * or a solid colour while the header is collapsed.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** See-through status bar, content laid out under it. */
    public static void resetStatusBar(Window window) {
        StatusBarUtils.makeTransparent(window);
    }

    /** A solid status bar of the colour resource. */
    public static void setStatusBarColor(Window window, int colorRes) {
        StatusBarUtils.setStatusBarColor(window, colorRes);
    }

    /** The coordinator draws nothing behind the status bar and doesn't pad for it. */
    public static void adjustCoordinator(CoordinatorLayout coordinatorLayout) {
        if (coordinatorLayout == null) {
            return;
        }
        coordinatorLayout.setStatusBarBackgroundColor(0);
        coordinatorLayout.setFitsSystemWindows(false);
    }
}
