package com.brirenix.tv.j;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns touch events into taps, long presses and scrolls. A scroll keeps the direction it started
 * with (horizontal: seek; vertical: volume or brightness) until reset().
 */
public class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    private static final int NONE = 0;
    private static final int HORIZONTAL = 1;
    private static final int VERTICAL = 2;

    private final GestureCallback callback;
    private int scrollMode = NONE;

    public GestureHandler(GestureCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        callback.onTap();
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        callback.onSingleTap(e);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        callback.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scrollMode == NONE) {
            scrollMode = Math.abs(distanceX) >= Math.abs(distanceY) ? HORIZONTAL : VERTICAL;
        }
        // from where the finger went down: the receivers keep their start until the finger lifts
        if (scrollMode == HORIZONTAL) {
            callback.onHorizontalScroll(e2, e2.getX() - e1.getX());
        } else {
            callback.onVerticalScroll(e2, e2.getY() - e1.getY());
        }
        return true;
    }

    public boolean isHorizontalScroll() {
        return scrollMode == HORIZONTAL;
    }

    public boolean isVerticalScroll() {
        return scrollMode == VERTICAL;
    }

    public void reset() {
        scrollMode = NONE;
    }
}
