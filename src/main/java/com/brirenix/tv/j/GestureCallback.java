package com.brirenix.tv.j;

import android.view.MotionEvent;

/** Gestures on the video view, as GestureHandler reads them. */
public interface GestureCallback {

    void onTap();

    void onSingleTap(MotionEvent e);

    /** delta: pixels moved to the right since the finger went down */
    void onHorizontalScroll(MotionEvent event, float delta);

    /** delta: pixels moved down since the finger went down */
    void onVerticalScroll(MotionEvent event, float delta);

    void onLongPress(MotionEvent e);
}
