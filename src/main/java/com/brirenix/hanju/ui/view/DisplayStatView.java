/*
 * Reports an exposure through ExposureListener once the view has stayed visible, with at least
 * visibleHeightRate of its height on screen, for timeThreshold milliseconds. Scroll, global focus
 * and window visibility changes lead to checkVisibility, which moves exposureState between its
 * values. When enough of the view is visible it goes from STABLE to READY_TO_UPLOAD and posts
 * checkTask; when not, it goes back to STABLE and the task is cancelled. checkTask calls the
 * listener and leaves the state at STOPPED, so no further report comes until the view is hidden or
 * falls below the rate and then shows again.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

public class DisplayStatView extends View implements ViewTreeObserver.OnGlobalFocusChangeListener, ViewTreeObserver.OnScrollChangedListener {
    private static final int STABLE = 0;
    private static final int READY_TO_UPLOAD = 1;
    private static final int STOPPED = 3;

    private Handler handler;
    private Runnable checkTask;
    /**
     * Starts at STABLE; only STABLE can start the timer.
     */
    private int exposureState = 0;
    private float visibleHeightRate = 1f;
    private ExposureListener listener;
    /**
     * Delay between becoming visible and the report; 0 runs the task on the handler's next turn.
     */
    private long timeThreshold = 0;

    public DisplayStatView(Context context) {
        this(context, null);
    }

    public DisplayStatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplayStatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTimer();
    }

    private void initTimer() {
        // The no-argument Handler runs checkTask on the looper of the thread that builds the view.
        handler = new Handler();
        checkTask = new Runnable() {
            @Override
            public void run() {
                // Reports only if still READY_TO_UPLOAD; either way it ends at STOPPED, which
                // blocks new posts until a reset to STABLE.
                if (exposureState == READY_TO_UPLOAD && listener != null) {
                    listener.onExposed();
                }
                exposureState = STOPPED;
            }
        };
    }

    private void updateVisibility(boolean isHidden) {
        if (isHidden) {
            if (exposureState != STABLE) {
                handler.removeCallbacks(checkTask);
                exposureState = STABLE;
            }
        } else {
            checkVisibility();
        }
    }

    private void checkVisibility() {
        Rect rect = new Rect();
        boolean onShow = getGlobalVisibleRect(rect);
        int[] locationPoint = new int[2];
        getLocationOnScreen(locationPoint);
        int visibleHeight = Math.abs(rect.top - rect.bottom);
        // A screen location of (0, 0) counts as not shown and falls through to the reset below.
        if (locationPoint[0] != 0 || locationPoint[1] != 0) {
            if (onShow && isShown()) {
                // Example: height 200 with visibleHeightRate 0.5 needs at least 100 px of visible
                // height.
                if (visibleHeight >= getHeight() * visibleHeightRate) {
                    if (exposureState == STABLE) {
                        exposureState = READY_TO_UPLOAD;
                        handler.postDelayed(checkTask, timeThreshold);
                    }
                } else if (visibleHeight >= 0){
                    if (exposureState != STABLE) {
                        handler.removeCallbacks(checkTask);
                        exposureState = STABLE;
                    }
                }
                return;
            }
        }
        // Not shown at all: cancels any pending report and allows a new one once the view shows
        // again.
        if (exposureState != STABLE) {
            handler.removeCallbacks(checkTask);
            exposureState = STABLE;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // Listeners are added on attach and removed on detach, so the view is not called after
        // leaving the window.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalFocusChangeListener(this);
            viewTreeObserver.addOnScrollChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalFocusChangeListener(this);
            viewTreeObserver.removeOnScrollChangedListener(this);
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Any focus change in the tree rechecks, going straight to reset when the view is not
        // shown.
        updateVisibility(!isShown());
    }

    @Override
    public void onScrollChanged() {
        checkVisibility();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateVisibility(visibility != VISIBLE);
    }

    public ExposureListener getListener() {
        return listener;
    }

    public float getHeightRate() {
        return visibleHeightRate;
    }

    public long getTimeThreshold() {
        return timeThreshold;
    }

    public void setListener(ExposureListener listener) {
        this.listener = listener;
    }

    public void setHeightRate(float visibleHeightRate) {
        this.visibleHeightRate = visibleHeightRate;
    }

    public void setTimeThreshold(long timeThreshold) {
        this.timeThreshold = timeThreshold;
    }

    public interface ExposureListener {
        void onExposed();
    }
}
