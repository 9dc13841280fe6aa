/*
 * Hosts the video player over an anchored view and drives its moves between an in-place detail
 * layout, a draggable tiny layout and full screen. The container holds a detail pane and a player
 * pane that always consumes touches. LayoutState keeps the player's applied size and offset plus
 * the container's saved size and position. setStyle receives each (new, previous) style pair and
 * picks the transition: it either restores the saved layout, or stretches the container to fill
 * its parent and animates the player. In the tiny style, vertical drags resize the player between
 * tinyHeight and expandedHeight, and the detail pane follows just below the player.
 */
package com.brirenix.hanju.tv_library.media.tracker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.R;

/**
 * Container to hold video player when playing video in media player.
 */

public class VideoTrackContainer extends FrameLayout {
    /**
     * Hosts the player content; sized and offset through LayoutState.applyState or
     * applyPlayerSize.
     */
    private FrameLayout playerView;
    /**
     * Sits directly under the player while tracking, filling the rest of the container's height.
     */
    private FrameLayout detailView;

    /**
     * When true, dispatchTouchEvent feeds every event to handleTouch and consumes it; when false,
     * events the children consumed are forwarded to targetView.
     */
    private boolean touchHandled = false;
    /**
     * Set when expandedHeight equals tinyHeight (no room to drag) and by snapToTiny; handleTouch
     * ignores all events while it is true.
     */
    private boolean dragDisabled = true;

    /**
     * View whose bounds were captured by bindTargetView; it receives copies of touch events the
     * children consumed in the detail style.
     */
    private View targetView;
    private LayoutState layoutState;

    private TinySizeListener tinySizeListener;
    private PlayerSizeCallback playerSizeCallback;

    /**
     * The style of player.
     */
    private int style = VideoTracker.STYLE_DETAIL;
    private float downX = -1;
    private float downY = -1;

    private int dragState = 1;      // 1 - tiny, 2 - expanded, 3 - dragging from tiny to expanded, 4 - dragging from expanded to tiny
    private boolean dragging = false;
    private int width;
    /**
     * Combined container and player Y offset taken in enterDetailMode, used by
     * resetPlayerTranslation to move the player back.
     */
    private float initialTranslationY;
    /**
     * Player height at the moment tiny mode was entered, used to rebuild expandedHeight when
     * returning to detail.
     */
    private int initialHeight;

    /**
     * 9/16 of the tracked width; for a width of 1080 this is 607 after int truncation.
     */
    private int tinyHeight;
    private int expandedHeight;
    /**
     * Holds only the 300 ms translation animators, so cancelAnimator can stop them; height
     * animations use offsetAnimator instead.
     */
    private ValueAnimator animator;
    // Whether is dragging now.
    private boolean tracking;
    private int touchSlop;
    /**
     * Last height-settle animator; only onConfigurationChanged cancels it.
     */
    private ValueAnimator offsetAnimator;

    public VideoTrackContainer(@NonNull Context context) {
        this(context, null);
    }

    public VideoTrackContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrackContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Scaled touch slop; a vertical move must pass it before playerSizeCallback is told the
        // size is changing.
        touchSlop = configuration.getScaledTouchSlop();
        initViews();
    }

    /**
     * Turns a drag offset into a player height: states 1 and 3 measure from tinyHeight, states 2
     * and 4 from expandedHeight, and any other state keeps the current height. Example with tiny
     * 607 and expanded 1215: state 3 and offset 200 gives 807, while state 4 and offset -700 gives
     * 515, which is clamped up to 607.
     */
    private int clampHeight(int yOffset) {
        int height = layoutState.getHeight2();
        switch (dragState) {
            case 1: {
                height = tinyHeight + yOffset;
                break;
            }
            case 2: {
                height = expandedHeight + yOffset;
                break;
            }
            case 3: {
                height = tinyHeight + yOffset;
                break;
            }
            case 4: {
                height = expandedHeight + yOffset;
                break;
            }
        }

        // The result is kept within [tinyHeight, expandedHeight], so drags can never shrink or
        // grow the player past either end.
        if (height < tinyHeight) {
            height = tinyHeight;
        } else if (height > expandedHeight) {
            height = expandedHeight;
        }
        return height;
    }

    private void setPlayerTranslation(float x, float y) {
        playerView.setTranslationX(x);
        playerView.setTranslationY(y);
    }

    /**
     * Runs the offset from yOffset down to 0 and applies each value through applyHeight, so the
     * base height picked by dragState decides where the player lands. At the end, a dragging state
     * settles to its resting state: 3 becomes 1 and 4 becomes 2.
     */
    private void animateHeight(int yOffset, long duration) {
        offsetAnimator = ValueAnimator.ofInt(yOffset, 0);
        offsetAnimator.setRepeatCount(0);
        // Callers pass half the offset as the duration, which is negative when the offset is; abs
        // keeps it valid (-408 gives 204 ms).
        offsetAnimator.setDuration(Math.abs(duration));
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offsetY = (int) animation.getAnimatedValue();
                applyHeight(offsetY);
            }
        });
        offsetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dragState == 3) {
                    dragState = 1;
                } else if (dragState == 4) {
                    dragState = 2;
                }
            }
        });
        offsetAnimator.start();
    }

    /**
     * Handles a vertical drag only while drag is enabled, a TinySizeListener is set and reports it
     * cannot scroll down, and tracking is on. Raw screen coordinates are used because the player
     * itself moves under the finger.
     */
    private void handleTouch(MotionEvent ev) {
        if (dragDisabled) {
            return;
        }
        if (tinySizeListener != null) {
            if (!tinySizeListener.canChildScrollVerticallyDown()) {
                if (tracking) {
                    float x = ev.getRawX();
                    float y = ev.getRawY();

                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = x;
                            downY = y;
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // A move with no recorded down (downY reset to -1) starts the gesture
                            // here and treats the player as tiny.
                            if (downY < 0) {
                                downX = x;
                                downY = y;
                                dragState = 1;
                            }
                            // Moves that are more horizontal than vertical end the drag state for
                            // this event and leave the height alone.
                            if (Math.abs(x - downX) > Math.abs(y - downY)) {
                                dragging = false;
                                // Dragging horizontally
                                return;
                            }
                            float offsetY = y - downY;
                            if (playerSizeCallback != null && Math.abs(offsetY) > touchSlop) {
                                playerSizeCallback.onPlayerSizeChange();
                            }
                            // Pulling down grows the player from tiny (state 3). Once it is
                            // already expanded, the anchor is moved to the current point so a
                            // later upward pull is measured from here.
                            if (offsetY > 0) {
                                if (layoutState.getHeight2() < expandedHeight) {
                                    dragState = 3;
                                    applyHeight((int) offsetY);
                                    dragging = true;
                                } else {
                                    dragState = 2;
                                    downY = y;
                                    dragging = false;
                                }
                            } else if (offsetY < 0) {
                                // Pushing up shrinks the player from expanded (state 4) until it
                                // reaches tinyHeight.
                                if (layoutState.getHeight2() > tinyHeight) {
                                    dragState = 4;
                                    applyHeight((int) offsetY);
                                    dragging = true;
                                } else {
                                    dragState = 1;
                                    dragging = false;
                                }
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // On release, a pull past 100 px completes the move: downward settles
                            // to expanded, upward settles to tiny. Example: height 807, expanded
                            // 1215 gives offset -408, which animates over 204 ms from 807 to 1215,
                            // after which the state becomes 2.
                            if (dragging) {
                                float offsetY = y - downY;
                                if (offsetY > 100) {
                                    dragState = 4;
                                    int tmpOffsetY = layoutState.getHeight2() - expandedHeight;
                                    animateHeight(tmpOffsetY, tmpOffsetY / 2);
                                } else if (offsetY < -100) {
                                    dragState = 3;
                                    int tmpOffsetY = layoutState.getHeight2() - tinyHeight;
                                    animateHeight(tmpOffsetY, tmpOffsetY / 2);
                                } else if (offsetY != 0) {
                                    animateHeight((int) offsetY, (long) (offsetY / 2));
                                }
                            }
                            // Clearing the anchor makes the next move without a down event restart
                            // the gesture.
                            downX = -1;
                            downY = -1;
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE: {
                            downX = -1;
                            downY = -1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Animates the player from its current height up to expandedHeight; snapImmediate uses a zero
     * duration.
     */
    private void snapToExpanded(boolean snapImmediate) {
        dragState = 4;
        int offsetY = layoutState.getHeight2() - expandedHeight;
        animateHeight(offsetY, snapImmediate ? 0 : offsetY / 2);
    }

    /**
     * Gives the detail pane whatever height is left below the player, for example a container of
     * 2000 and a player of 807 leaves 1193.
     */
    private void updateDetailHeight(int h) {
        ViewGroup.LayoutParams layoutParams = detailView.getLayoutParams();
        layoutParams.height = h - layoutState.getHeight2();
        detailView.setLayoutParams(layoutParams);
    }

    /**
     * Applies a clamped drag height to the player, keeping its width and translation, then moves
     * and resizes the detail pane to stay directly beneath it.
     */
    private void applyHeight(int offsetY) {
        offsetY = clampHeight(offsetY);
        layoutState.applyState(playerView.getWidth(), offsetY, playerView.getTranslationX(), playerView.getTranslationY());
        detailView.setTranslationY(offsetY);
        updateDetailHeight(getHeight());
    }

    /**
     * Animates the player from the top back down to initialTranslationY over 300 ms with the
     * detail pane hidden. At the end, the container returns to its saved bounds and touch
     * forwarding to targetView resumes.
     */
    private void resetPlayerTranslation() {
        float initialY = initialTranslationY;
        tracking = false;
        detailView.setVisibility(GONE);
        ValueAnimator translationAnimator = ValueAnimator.ofFloat(0, initialY);
        translationAnimator.setDuration(300);
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (float) animation.getAnimatedValue();
                playerView.setTranslationY(translationY);
            }
        });
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layoutState.restoreSavedLayout();
                // The container now carries its saved translation, so it is subtracted to keep the
                // player at the same on-screen offset.
                playerView.setTranslationY(initialY - getTranslationY());
                touchHandled = false;
            }
        });

        animator = translationAnimator;
        animator.start();
    }

    /**
     * Recomputes expandedHeight from the video's shape and the tracked width, and disables
     * dragging when it matches tinyHeight.
     */
    private void updateExpandedHeight(int videoWidth, int videoHeight) {
        float ratio = computeAspectRatio(videoWidth, videoHeight);
        expandedHeight = (int) (width * ratio);
        dragDisabled = expandedHeight == tinyHeight;
    }

    private float computeAspectRatio(int videoWidth, int videoHeight) {
        float targetPlayingRatio;
        // Height-to-width ratio clamped to [9/16, 18/16]: 1920x1080 gives 0.5625, while a
        // 1080x1920 video gives 1.125, so a width of 1080 expands to 1215.
        if (videoHeight * 16F < 9F * videoWidth) {
            targetPlayingRatio = 9F / 16;
        } else if (videoHeight * 16 > 18F * videoWidth) {
            // Upper limit of the aspect ratio.
            targetPlayingRatio = 18F / 16;
        } else {
            targetPlayingRatio = videoHeight * 1.0F / videoWidth;
        }
        return targetPlayingRatio;
    }

    /**
     * Listeners are removed before cancelling so the end listener of resetPlayerTranslation does
     * not restore the saved layout over a newly applied one.
     */
    private void cancelAnimator() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Stretches the container to fill its parent at zero offset, so the player and detail panes
     * can be placed in full-parent coordinates.
     */
    private void resetLayout() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
        setTranslationX(0);
        setTranslationY(0);
    }

    private void applyPlayerSize(int w, int h) {
        ViewGroup.LayoutParams playerLp = playerView.getLayoutParams();
        playerLp.width = w;
        playerLp.height = h;
        playerView.setLayoutParams(playerLp);
    }

    /**
     * Returns from full screen. The container gets back its saved bounds, and the player gets the
     * size and offset LayoutState held before full screen, which were applied with applyPlayerSize
     * and so never overwritten.
     */
    private void endTracking() {
        layoutState.restoreSavedLayout();
        tracking = false;
        detailView.setVisibility(GONE);
        layoutState.restoreLayout();
    }

    /**
     * Lays out the tiny style directly, without animation: the player is set to width by
     * tinyHeight at the top and the detail pane sits below it.
     */
    private void enterTinyMode() {
        resetLayout();
        layoutState.applyState(width, tinyHeight, 0, 0);
        detailView.setTranslationY(layoutState.getHeight2());

        tracking = true;
        detailView.setVisibility(VISIBLE);
        updateDetailHeight(getHeight());
    }

    private void initViews() {
        layoutState = new LayoutState();

        // The top inset is zeroed so the detail pane takes no status-bar padding at the top, while
        // the other insets still apply.
        detailView = new FrameLayout(getContext()) {
            @Override
            protected boolean fitSystemWindows(Rect insets) {
                insets.top = 0;
                return super.fitSystemWindows(insets);
            }
        };
        detailView.setFitsSystemWindows(true);
        detailView.setId(R.id.video_tracker_detail_view);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(detailView, layoutParams);
        // The player consumes every touch, so super.dispatchTouchEvent reports true for touches on
        // it.
        playerView = new FrameLayout(getContext()) {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Consume all touch events within the player view.
                return true;
            }
        };
        playerView.setId(R.id.video_tracker_view);

        playerView.setClipChildren(false);
        addView(playerView);
        setClipChildren(false);
    }

    /**
     * Only state 4 maps to 2; every other state, 2 included, maps to 1. The touch anchor and
     * dragging flag are cleared too.
     */
    private void resetDragState() {
        if (dragState == 4) {
            dragState = 2;
        } else {
            dragState = 1;
        }
        downY = -1;
        downX = -1;
        dragging = false;
    }

    /**
     * Moves from the in-place layout into the tiny style. It stretches the container while keeping
     * the player at its current screen position, derives tinyHeight from the width, takes the
     * current player height as expandedHeight, then animates the player and detail pane up to the
     * top over 300 ms.
     */
    private void enterDetailMode() {
        float initialTy = getTranslationY() + playerView.getTranslationY();
        initialTranslationY = initialTy;
        resetLayout();
        playerView.setTranslationY(initialTy);
        detailView.setTranslationY(playerView.getHeight() + initialTy);
        updateDetailHeight(getHeight());
        detailView.setVisibility(VISIBLE);
        tracking = true;

        width = layoutState.getWidth();
        // Example: a width of 1080 gives 9 * 1080 / 16 = 607.5, truncated to 607.
        tinyHeight = (int) (9F * width / 16);
        expandedHeight = layoutState.getHeight2();
        initialHeight = expandedHeight;
        dragDisabled = expandedHeight == tinyHeight;

        ValueAnimator translationAnimator = ValueAnimator.ofFloat(initialTy, 0);
        translationAnimator.setDuration(300);
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (float) animation.getAnimatedValue();
                playerView.setTranslationY(translationY);
                detailView.setTranslationY(translationY + playerView.getHeight());
            }
        });

        animator = translationAnimator;
        animator.start();
    }

    // Visibilities ----------------------------------------------------------------------------

    public void hidePlayer() {
        playerView.setVisibility(GONE);
    }

    public void setVideoSize(int vw, int vh) {
        updateExpandedHeight(vw, vh);
        // In the tiny style, a new video size at once animates the player to the recomputed
        // expanded height.
        if (style == VideoTracker.STYLE_TINY) {
            snapToExpanded(false);
        }
    }

    public void setLayout(int width, int height, float x, float y) {
        layoutState.applyState(width, height, x, y);
    }

    /**
     * Records the target's size and its offset inside the container's parent, then places the
     * container over it.
     */
    public void bindTargetView(View targetView) {
        this.targetView = targetView;
        layoutState.captureViewBounds(targetView);
        layoutState.restoreSavedLayout();
    }

    /**
     * Blocks further drags and, in the tiny style, animates the player down to tinyHeight (state
     * 3, settling to 1).
     */
    public void snapToTiny() {
        dragDisabled = true;
        if (style == VideoTracker.STYLE_TINY) {
            dragState = 3;
            int offsetY = layoutState.getHeight2() - tinyHeight;
            animateHeight(offsetY, offsetY / 2);
        }
    }

    /**
     * Changes only the saved container size, used by the next restoreSavedLayout.
     */
    public void updateSize(int width, int height) {
        layoutState.setSavedSize(width, height);
    }

    public void showPlayer() {
        playerView.setVisibility(VISIBLE);
    }

    /**
     * Runs the layout transition for a (style, previousStyle) pair; pairs not listed, such as full
     * screen to full screen, only record the style.
     */
    public void setStyle(int style, int previousStyle) {
        this.style = style;
        if (style == VideoTracker.STYLE_DETAIL) {
            // Back to detail style.
            switch (previousStyle) {
                case VideoTracker.STYLE_DETAIL: {
                    touchHandled = false;
                    layoutState.restoreSavedLayout();
                    tracking = false;
                    detailView.setVisibility(GONE);
                    resetDragState();
                    break;
                }
                case VideoTracker.STYLE_FULL_SCREEN: {
                    touchHandled = false;

                    endTracking();
                    resetDragState();
                    break;
                }
                case VideoTracker.STYLE_TINY: {
                    // Touches stay with handleTouch while the player animates back;
                    // resetPlayerTranslation clears this flag at its end.
                    touchHandled = true;
                    // Exit tiny to detail UI.
                    updateExpandedHeight(width, initialHeight);
                    snapToExpanded(true);
                    resetPlayerTranslation();
                    break;
                }
            }
        } else if (style == VideoTracker.STYLE_TINY) {
            touchHandled = true;
            switch (previousStyle) {
                case VideoTracker.STYLE_DETAIL: {
                    enterDetailMode();
                    break;
                }
                case VideoTracker.STYLE_TINY: {
                    // DO NOTHING.
                    break;
                }
                case VideoTracker.STYLE_FULL_SCREEN: {
                    // Exit full screen mode to tiny mode.
                    enterTinyMode();
                    resetDragState();
                    break;
                }
            }
        } else if (style == VideoTracker.STYLE_FULL_SCREEN) {
            touchHandled = true;
            switch (previousStyle) {
                case VideoTracker.STYLE_DETAIL:
                case VideoTracker.STYLE_TINY: {
                    // Stops a running translation animation so its end listener cannot reshape the
                    // container after it fills the parent.
                    cancelAnimator();
                    resetLayout();
                    // Sized directly rather than through applyState, so LayoutState keeps the
                    // pre-full-screen size for restoreLayout.
                    applyPlayerSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    setPlayerTranslation(0, 0);
                    tracking = false;
                    detailView.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children always see the event first; the player pane reports it as consumed.
        boolean result = super.dispatchTouchEvent(event);
        if (touchHandled) {
            handleTouch(event);
            return true;
        } else if (result && targetView != null) {
            // In the detail style the same event is also given to the bound target view, so it
            // still reacts to touches covered by the player.
            targetView.dispatchTouchEvent(event);
            return true;
        }
        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape, any height animation still running from a drag is cancelled, and the drag
        // state is reset to a resting value.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (dragState == 3 || dragState == 4) {
                if (offsetAnimator != null) {
                    offsetAnimator.cancel();
                }
            }
            resetDragState();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a drag or its settle animation, children are cut off from the gesture.
        if (dragState == 4 || dragState == 3) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!tracking) {
            return;
        }
        // Posted so the detail pane's layout params change after the current layout pass instead
        // of during it.
        post(new Runnable() {
            @Override
            public void run() {
                updateDetailHeight(h);
            }
        });
    }

    public void setChangeTinySizeListener(TinySizeListener listener) {
        tinySizeListener = listener;
    }

    public void setPlayerSizeChangeCallback(PlayerSizeCallback callback) {
        playerSizeCallback = callback;
    }

    /**
     * Remembers the player's applied size and offset, and the container's saved bounds used to sit
     * over the bound target view.
     */
    private class LayoutState {
        private int width;
        private int height;

        private float translationX;
        private float translationY;

        private float savedTranslationX;
        private float savedTranslationY;

        private int savedWidth;
        private int savedHeight;

        int getHeight2() {
            return height;
        }

        void setSavedSize(int width, int height) {
            savedWidth = width;
            savedHeight = height;
        }

        void applyState(int width, int height, float translationX, float translationY) {
            this.width = width;
            this.height = height;
            this.translationX = translationX;
            this.translationY = translationY;

            applyPlayerSize(width, height);

            setPlayerTranslation(translationX, translationY);
        }

        void captureViewBounds(View view) {
            int[] p1 = new int[2];
            // When the container has no View parent, p1 stays at 0,0 and the offset is the
            // target's raw screen position.
            if (getParent() instanceof View) {
                View target = (View) getParent();
                target.getLocationOnScreen(p1);
            }
            int[] p2 = new int[2];
            view.getLocationOnScreen(p2);

            savedWidth = view.getWidth();
            savedHeight = view.getHeight();

            savedTranslationX = p2[0] - p1[0];
            savedTranslationY = p2[1] - p1[1];
        }

        int getWidth() {
            return width;
        }

        /**
         * Gives the container the saved size and translation, putting it back over the target
         * view.
         */
        void restoreSavedLayout() {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = savedWidth;
            layoutParams.height = savedHeight;
            setLayoutParams(layoutParams);
            setTranslationX(savedTranslationX);
            setTranslationY(savedTranslationY);
        }

        /**
         * Reapplies the last size and offset set through applyState to the player.
         */
        void restoreLayout() {
            applyPlayerSize(width, height);
            setPlayerTranslation(translationX, translationY);
        }
    }

    public interface TinySizeListener {
        boolean canChildScrollVerticallyDown();
    }

    public interface PlayerSizeCallback {
        void onPlayerSizeChange();
    }
}
