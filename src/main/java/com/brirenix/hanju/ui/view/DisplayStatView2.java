/*
 * Calls onExposed as soon as at least visibleHeightRate of the view's height is on screen, and
 * onHidden when it drops below that, goes off screen or its window is hidden, with no delay.
 * Scroll, global focus and window visibility changes all reach checkVisibility, directly or
 * through updateVisibility. exposureState flips between STABLE and READY_TO_UPLOAD on each call,
 * so the two callbacks alternate and onHidden only follows an onExposed.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

/**
 * 根据可见区域回调曝光和隐藏事件的View。
 */
public class DisplayStatView2 extends View implements ViewTreeObserver.OnGlobalFocusChangeListener,
        ViewTreeObserver.OnScrollChangedListener {
    private static final int STABLE = 0;
    private static final int READY_TO_UPLOAD = 1;

    /**
     * READY_TO_UPLOAD here means onExposed has been sent and onHidden has not yet.
     */
    private int exposureState = STABLE;
    private float visibleHeightRate = 1f;
    private ExposureCallback listener;

    public DisplayStatView2(Context context) {
        this(context, null);
    }

    public DisplayStatView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplayStatView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void checkVisibility() {
        Rect rect = new Rect();
        boolean onShow = getGlobalVisibleRect(rect);
        int[] locationPoint = new int[2];
        getLocationOnScreen(locationPoint);
        int visibleHeight = Math.abs(rect.top - rect.bottom);

        // A screen location of (0, 0) counts as not shown and goes to the hidden branch below.
        if (locationPoint[0] != 0 || locationPoint[1] != 0) {
            if (onShow && isShown()) {
                if (visibleHeight >= getHeight() * visibleHeightRate) {
                    // Only the first qualifying check reports, so repeated scrolls while visible
                    // send no further onExposed.
                    if (exposureState == STABLE) {
                        if (listener != null) {
                            listener.onExposed();
                        }
                        exposureState = READY_TO_UPLOAD;
                    }
                } else if (visibleHeight >= 0){
                    if (exposureState != STABLE) {
                        if (listener != null) {
                            listener.onHidden();
                        }
                        exposureState = STABLE;
                    }
                }
                return;
            }
        }

        // Not shown at all: sends onHidden once if the view was exposed.
        if (exposureState != STABLE) {
            if (listener != null) {
                listener.onHidden();
            }
            exposureState = STABLE;
        }
    }

    private void updateVisibility(boolean isHidden) {
        if (isHidden) {
            if (exposureState != STABLE) {
                if (listener != null) {
                    listener.onHidden();
                }
                exposureState = STABLE;
            }
        } else {
            checkVisibility();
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
        // Any focus change in the tree rechecks, hiding straight away when the view is not shown.
        updateVisibility(!isShown());
    }

    @Override
    public void onScrollChanged() {
        checkVisibility();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window visibility other than VISIBLE hides at once; VISIBLE rechecks the visible area.
        updateVisibility(visibility != VISIBLE);
    }

    public void setListener(ExposureCallback listener) {
        this.listener = listener;
    }

    public void setHeightRate(float visibleHeightRate) {
        this.visibleHeightRate = visibleHeightRate;
    }

    public interface ExposureCallback {
        void onExposed();
        void onHidden();
    }
}
