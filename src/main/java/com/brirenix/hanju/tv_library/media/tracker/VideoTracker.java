/*
 * Coordinates one shared VideoTrackContainer per activity with the fragment that plays video,
 * keeping the player over an anchor view and switching styles. Each style change updates style and
 * previousStyle, then passes both to the container and the new style to the tiny fragment. An
 * attached anchor's scroll events move the player with it in the detail style. When the anchor
 * scrolls nearly out of sight, tracking stops and the fragments are removed. The tiny fragment
 * reports user actions back through the TinyPlayListener methods.
 */
package com.brirenix.hanju.tv_library.media.tracker;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.brirenix.hanju.R;

/**
 * VideoTracker manage video player view and its status.
 */
public class VideoTracker implements VideoTinyFragment.TinyPlayListener {

    private FragmentManager fragmentManager;
    private VideoTinyFragment tinyFragment;

    private VideoTrackContainer container;

    private View anchorView;

    /**
     * Set by attachAnchor and cleared first by resetTracking; syncContainerPosition does nothing
     * while it is false.
     */
    private boolean attached;

    /**
     * Current style of video player, default to {@link #STYLE_DETAIL}.
     */
    private int style = STYLE_DETAIL;

    /**
     * Style before current style, default to {@link #STYLE_DETAIL}.
     */
    private int previousStyle = STYLE_DETAIL;

    /**
     * Show player's detail info such as title.
     */
    public static final int STYLE_DETAIL = 0;

    /**
     * Only display video player's content.
     */
    public static final int STYLE_TINY = 2;

    /**
     * Play video player's content in the full screen.
     */
    public static final int STYLE_FULL_SCREEN = 1;

    public VideoTracker(FragmentActivity fragmentActivity) {
        setupContainer(fragmentActivity);
    }

    private void removeFragment(FragmentManager fm, String tag) {
        Fragment findFragment = fm.findFragmentByTag(tag);
        if (findFragment != null) {
            fm.beginTransaction().remove(findFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Delegates back handling to the tiny fragment found by tag, and returns false when none is
     * present.
     */
    public static boolean handleBackPressed2(FragmentActivity fragmentActivity) {
        FragmentManager sm = fragmentActivity.getSupportFragmentManager();
        VideoTinyFragment findFragment = (VideoTinyFragment) sm.findFragmentByTag("video_tiny_fragment");
        if (findFragment != null) {
            return findFragment.handleBackPressed();
        }
        return false;
    }

    /**
     * Reuses a container already in the activity's content view by id, or creates one filling the
     * content view. The player is hidden either way until an anchor is positioned.
     */
    private synchronized void setupContainer(final FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        container = rootView.findViewById(R.id.video_tracker_container);
        if (container == null) {
            container = new VideoTrackContainer(activity);
            container.setId(R.id.video_tracker_container);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(container, layoutParams);

            // A new container starts with empty panes, so fragments still registered under these
            // tags are removed before new ones are added.
            removeFragment(fragmentManager, "video_tiny_fragment");
            removeFragment(fragmentManager, "video_detail_fragment");

            // Only registered when the container is created, so one observer per activity asks for
            // portrait orientation when the activity is destroyed.
            activity.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void requestOrientationWhenDestroy() {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
        }
        container.hidePlayer();
    }

    public static void releaseTinyPlayer(FragmentActivity fragmentActivity) {
        VideoTinyFragment fragment = (VideoTinyFragment) fragmentActivity.getSupportFragmentManager()
                .findFragmentByTag("video_tiny_fragment");
        if (fragment != null) {
            fragment.releaseTinyPlay();
        }
    }

    /**
     * Does nothing more than clear attached unless an anchor is set. Otherwise it stops scroll
     * tracking, hides the player and removes the tiny and detail fragments.
     */
    private void resetTracking() {
        attached = false; // Detach at first
        if (anchorView != null) {
            anchorView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            anchorView = null;
            container.hidePlayer(); // Hide
            container.setChangeTinySizeListener(null);
            if (tinyFragment != null) {
                View fragmentView = tinyFragment.getView();
                if (fragmentView != null) {
                    // Hidden at once because the remove transaction commits asynchronously.
                    fragmentView.setVisibility(View.INVISIBLE);
                }
                fragmentManager.beginTransaction().remove(tinyFragment).commitAllowingStateLoss();
                tinyFragment.setTinyListener(null);
                tinyFragment = null;
                removeFragment(fragmentManager, "video_detail_fragment");
            }
        }
    }

    @Override
    public void releaseTinyPlay2() {
        if (tinyFragment.isFullScreen()) {
            tinyFragment.switchOrientation();
        }
        container.setStyle(STYLE_DETAIL, previousStyle);
        tinyFragment.updateStyle(STYLE_DETAIL);
        resetTracking();
    }

    public void updateVideoSize(int videoWidth, int videoHeight) {
        if (container != null) {
            container.setVideoSize(videoWidth, videoHeight);
        }
    }

    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            syncContainerPosition();
        }
    };

    /**
     * Replaces the anchor without the checks and listener setup of attachAnchor; a null anchor is
     * ignored.
     */
    public void setAnchorView(View anchorView) {
        if (anchorView == null) {
            return;
        }
        this.anchorView = anchorView;
        syncContainerPosition();
    }

    public void showDetailFragment(Fragment fragment) {
        fragmentManager
                .beginTransaction()
                .replace(R.id.video_tracker_detail_view, fragment, "video_detail_fragment")
                .commitAllowingStateLoss();
    }

    /**
     * Puts the fragment into the player pane in the detail style. The fragment must already have
     * an arguments bundle, since it is dereferenced here.
     */
    public void showTinyFragment(VideoTinyFragment fragment) {
        previousStyle = style;
        style = STYLE_DETAIL;
        tinyFragment = fragment;
        tinyFragment.setTinyListener(this);
        tinyFragment.getArguments().putInt("video_play_mode", 0);

        fragmentManager
                .beginTransaction()
                .replace(R.id.video_tracker_view, tinyFragment, "video_tiny_fragment")
                .commitAllowingStateLoss();
    }

    public void setTinySizeListener(VideoTrackContainer.TinySizeListener listener) {
        if (container != null) {
            container.setChangeTinySizeListener(listener);
        }
    }

    public void setPlayerSizeCallback(VideoTrackContainer.PlayerSizeCallback callback) {
        if (container != null) {
            container.setPlayerSizeChangeCallback(callback);
        }
    }

    /**
     * Entering full screen stores the current style as previousStyle unless it is already full
     * screen. Leaving returns to previousStyle and then marks full screen as previous, so the
     * container runs its exit path. Example: detail, enter, then exit gives setStyle(DETAIL,
     * FULL_SCREEN).
     */
    @Override
    public void switchWindow(boolean exitFullScreen) {
        if (exitFullScreen) {
            if (previousStyle != STYLE_FULL_SCREEN) {
                style = previousStyle;
            }
            previousStyle = STYLE_FULL_SCREEN;
        } else {
            if (style != STYLE_FULL_SCREEN) {
                previousStyle = style;
            }
            style = STYLE_FULL_SCREEN;
        }
        container.setStyle(style, previousStyle);
        tinyFragment.updateStyle(style);
    }

    /**
     * Returns false for a null anchor or the one already attached. Otherwise it resets to the
     * detail style, drops the old anchor, binds the new target and tracks the anchor's scrolling.
     */
    public boolean attachAnchor(View anchor, View targetView) {
        if (anchorView == anchor || anchor == null) {
            return false;
        }
        previousStyle = STYLE_DETAIL;
        style = STYLE_DETAIL;
        resetTracking();
        // Set after resetTracking because that call clears it.
        attached = true;
        anchorView = anchor;
        container.bindTargetView(targetView);
        anchorView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        return syncContainerPosition();
    }

    @Override
    public void exitFullScreen() {
        switchWindow(true);
    }

    /**
     * Only resizes in the detail style, and stores the size so later restores of the saved layout
     * keep it.
     */
    public void resizeContainer(int width, int height) {
        if (style == STYLE_DETAIL) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            container.setLayoutParams(layoutParams);
            container.updateSize(width, height);
        }
    }

    /**
     * Switches to the tiny style only when a fragment is shown, the given anchor is the tracked
     * one and the current style is detail.
     */
    public boolean enterMiniStyleForView(View anchor) {
        if (tinyFragment != null && anchor == anchorView && style == STYLE_DETAIL) {
            previousStyle = STYLE_DETAIL;
            style = STYLE_TINY;
            container.setStyle(style, previousStyle);
            tinyFragment.updateStyle(STYLE_TINY);
            return true;
        }
        return false;
    }

    @Override
    public void exitTopPlay() {
        previousStyle = STYLE_TINY;
        style = STYLE_DETAIL;
        container.setStyle(style, previousStyle);
        tinyFragment.updateStyle(style);
        if (tinyFragment.unbindWhenStyleIsTiny()) {
            resetTracking();
        }
    }

    public void snapToTiny() {
        if (container != null) {
            container.snapToTiny();
        }
    }

    /**
     * Same as enterMiniStyleForView, but accepts any attached anchor.
     */
    public boolean enterMiniStyle() {
        if (tinyFragment != null && anchorView != null && style == STYLE_DETAIL) {
            previousStyle = STYLE_DETAIL;
            style = STYLE_TINY;
            container.setStyle(style, previousStyle);
            tinyFragment.updateStyle(STYLE_TINY);
            return true;
        }
        return false;
    }

    /**
     * Positions the player over the anchor in the container's coordinates; returns true only when
     * it did so.
     */
    public boolean syncContainerPosition() {
        if (anchorView == null || !attached || style != STYLE_DETAIL) {
            return false;
        }
        int[] p1 = new int[2];
        container.getLocationOnScreen(p1);
        int[] p2 = new int[2];
        anchorView.getLocationOnScreen(p2);

        Rect rect = new Rect();
        boolean visible = anchorView.getGlobalVisibleRect(rect);
        // Stops tracking once less than a tenth of the anchor is visible, for example under 60 px
        // of a 600 px anchor.
        if (Math.abs(rect.top - rect.bottom) < anchorView.getHeight() / 10) {
            resetTracking();
            return false;
        }

        // An anchor that is not visible, or that sits exactly at screen 0,0, also stops tracking.
        if (!visible || (p2[0] == 0 && p2[1] == 0)) {
            resetTracking();
            return false;
        }

        container.setLayout(anchorView.getWidth(), anchorView.getHeight(), p2[0] - p1[0], p2[1] - p1[1]);
        container.showPlayer();
        return true;
    }
}
