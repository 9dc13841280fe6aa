/*
 * Collapses and expands the first child, used as a header, by moving its top margin as the user
 * drags vertically. scrollOffset mirrors that margin between -childHeight (hidden) and 0 (shown).
 * On the first touch event, dispatchTouchEvent reads the margin and height from the header's
 * layout params. After the finger travels touchSlop from the down point, move events that change
 * the margin are consumed instead of reaching the children. On up or cancel, a MarginAnimator
 * posted to the view's queue settles a half-moved header to fully shown or fully hidden.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public class NestedLinearLayout extends LinearLayout {

    private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private int childHeight;
    /**
     * MIN_VALUE means the header metrics have not been read yet; the check below treats anything
     * under -10000 as unread.
     */
    private int scrollOffset = Integer.MIN_VALUE;
    private int lastTouchY;
    private boolean isScrolling = false;
    private MarginAnimator settleAnimator;
    /**
     * Stays at 200 px until onSizeChanged replaces it.
     */
    private int touchSlop = 200;
    private boolean slopPending = true;
    private int touchDownY;

    public NestedLinearLayout(Context context) {
        super(context);
    }

    public NestedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return super.dispatchTouchEvent(ev);
        }
        int lastY = (int) ev.getY();
        View header = getChildAt(0);
        if(scrollOffset < -10000){
            LinearLayout.LayoutParams lp = (LayoutParams) header.getLayoutParams();
            scrollOffset = lp.topMargin;
            // This is the layout-params height, so it is a pixel count only when the header's
            // height is set exactly.
            childHeight = lp.height;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any settle, so the drag continues from the margin currently
                // shown.
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                    settleAnimator = null;
                }
                touchDownY = lastY;
                lastTouchY = lastY;
                slopPending = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (slopPending) {
                    // Until the slop is passed, events go to the children. lastTouchY is kept
                    // current so the first consumed move excludes the slop distance.
                    if (Math.abs(lastY - touchDownY) < touchSlop) {
                        lastTouchY = lastY;
                        isScrolling = false;
                        return super.dispatchTouchEvent(ev);
                    } else {
                        slopPending = false;
                    }
                }
                int changedY = lastY - lastTouchY;
                lastTouchY = lastY;

                if(changedY > 0) {
                    if (scrollOffset < 0) {
                        LinearLayout.LayoutParams rlp = (LayoutParams) header.getLayoutParams();
                        // Example: offset -50 with a downward move of 80 gives min(0, 30) = 0, so
                        // the header is fully shown.
                        scrollOffset = Math.min(0, scrollOffset + changedY);
                        rlp.topMargin = scrollOffset;
                        header.setLayoutParams(rlp);
                        isScrolling = true;
                        return true;
                    }
                } else if (changedY < 0) {
                    if (scrollOffset > -childHeight) {
                        LinearLayout.LayoutParams rlp = (LayoutParams) header.getLayoutParams();
                        // Dragging up hides the header, clamped at -childHeight.
                        scrollOffset = Math.max(-childHeight, scrollOffset + changedY);
                        rlp.topMargin = scrollOffset;
                        header.setLayoutParams(rlp);
                        isScrolling = true;
                        return true;
                    }
                }
                // While the header is only partly collapsed, moves are consumed even when they
                // change nothing.
                if (scrollOffset < 0 && scrollOffset > -childHeight) {
                    isScrolling = true;
                    return true;
                }

                isScrolling = false;
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollOffset != 0 && scrollOffset != -childHeight) {
                    if (settleAnimator != null) {
                        settleAnimator.cancel();
                    }
                    
                    // Example with childHeight 200: an offset of -90 (at or above -100) settles to
                    // 0, and -130 settles to -200.
                    int targetMargin = -(scrollOffset >= (-childHeight / 2) ? 0 : childHeight);
                    settleAnimator = new MarginAnimator(scrollOffset, targetMargin);
                    post(settleAnimator);
                }
                if(isScrolling){
                    // 修正事件节点, 在拖拽过程中, 因此最后一个节点可能是MOVE, 会导致列表开始拖动
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
        }
        isScrolling = false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The slop is a fifth of the height, for example 200 px for a 1000 px tall layout.
        touchSlop = h / 5;
    }

    /**
     * Runs on the UI thread and reposts itself every 16 ms until progress reaches 1. cancel only
     * sets a flag, so an already posted run returns without changing anything.
     */
    private class MarginAnimator implements Runnable {

        private boolean running = true;
        private final long startTime = System.currentTimeMillis();

        private int startMargin;
        private int targetMargin;

        public MarginAnimator(int startMargin, int targetMargin) {
            this.startMargin = startMargin;
            this.targetMargin = targetMargin;
        }

        private float computeProgress() {
            float progress = Math.min(1.0f,
                    (System.currentTimeMillis() - startTime) * 1.0f / 200.0f);
            return interpolator.getInterpolation(progress);
        }

        public void cancel() {
            running = false;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }

            float progress = computeProgress();
            int change = (int) (startMargin + (targetMargin - startMargin) * progress);
            // Updating scrollOffset lets a drag that starts mid-animation continue from the margin
            // on screen.
            scrollOffset = change;
            View header = getChildAt(0);
            LinearLayout.LayoutParams rlp = (LayoutParams) getChildAt(0)
                    .getLayoutParams();
            rlp.topMargin = change;
            header.setLayoutParams(rlp);
            if (progress < 1.0f) {
                postDelayed(this, 16);
            }
        }

    }
}
