package com.brirenix.hanju.tv_library.media.tracker;

import android.content.pm.ActivityInfo;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Keeps a player screen's fragments in place: puts the player fragment (and the detail fragment
 * below it) into their containers, remembers whether the player may go full screen in landscape,
 * and takes the back key while the player is full screen (back returns to portrait first).
 */
public class VideoFixer {

    /** Layout style: 1 a pad held in portrait, 2 phones and landscape pads. */
    public static final int STYLE_PAD_PORTRAIT = 1;
    public static final int STYLE_DEFAULT = 2;

    private final FragmentActivity mActivity;
    private Fragment mPlayFragment;
    private Fragment mDetailFragment;
    private int mStyle = STYLE_DEFAULT;
    private boolean mLandscape;
    private boolean mFullScreen;

    public VideoFixer(FragmentActivity activity) {
        mActivity = activity;
    }

    /** Puts the player into playContainer and the detail page into detailContainer. */
    public void attachFragments(@IdRes int playContainer, Fragment playFragment,
                                @IdRes int detailContainer, Fragment detailFragment, int style) {
        mStyle = style;
        mPlayFragment = playFragment;
        mDetailFragment = detailFragment;
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(playContainer, playFragment)
                .replace(detailContainer, detailFragment)
                .commitAllowingStateLoss();
    }

    /** Puts the player fragment into the container, replacing what it held. */
    public void attachFragment(@IdRes int container, Fragment playFragment) {
        mPlayFragment = playFragment;
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(container, playFragment)
                .commitAllowingStateLoss();
    }

    public void showFragment(@IdRes int container, Fragment playFragment) {
        attachFragment(container, playFragment);
    }

    /** Takes the player (and the detail page) out of the screen. */
    public void removeFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        if (fm.isDestroyed()) {
            return;
        }
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        if (mPlayFragment != null && mPlayFragment.isAdded()) {
            ft.remove(mPlayFragment);
        }
        if (mDetailFragment != null && mDetailFragment.isAdded()) {
            ft.remove(mDetailFragment);
        }
        ft.commitAllowingStateLoss();
        mPlayFragment = null;
        mDetailFragment = null;
    }

    public Fragment getPlayFragment() {
        return mPlayFragment;
    }

    public int getStyle() {
        return mStyle;
    }

    /** Whether the player may turn to landscape full screen. */
    public void setLandscape(boolean landscape) {
        mLandscape = landscape;
    }

    public boolean isLandscape() {
        return mLandscape;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /** Turns the screen to landscape full screen, when landscape is allowed. */
    public boolean enterFullScreen() {
        if (!mLandscape || mFullScreen) {
            return false;
        }
        mFullScreen = true;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        return true;
    }

    /** Back to the portrait page from full screen. */
    public boolean exitFullScreen() {
        if (!mFullScreen) {
            return false;
        }
        mFullScreen = false;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return true;
    }

    /** True when the back key was used to leave full screen; the screen then stays open. */
    public boolean consumeBackPress() {
        return exitFullScreen();
    }

    public boolean handleBackPressed() {
        // a player fragment in full screen turns itself back to portrait
        if (mPlayFragment instanceof VideoTinyFragment && ((VideoTinyFragment) mPlayFragment).isFullScreen()) {
            return ((VideoTinyFragment) mPlayFragment).handleBackPressed();
        }
        return consumeBackPress();
    }
}
