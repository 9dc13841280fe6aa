package com.brirenix.tv.j;

import android.view.MotionEvent;

/** Gestures on the video view, as GestureHandler reads them. */
public interface GestureCallback {

    void onTap();

    void onSingleTap(MotionEvent e);

    /** delta: pixels moved to the right since the last call */
    void onHorizontalScroll(MotionEvent event, float delta);

    /** delta: pixels moved down since the last call */
    void onVerticalScroll(MotionEvent event, float delta);

    void onLongPress(MotionEvent e);
}
