package com.brirenix.hanju.tools.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The app bar behaviour of a screen with a player in its header: the header scrolls (collapses)
 * with the content only while scrolling is allowed; while a video plays the screen turns it off.
 */
public class CollapsingPlayScrollingBehavior extends AppBarLayout.Behavior {

    private boolean canScroll = true;

    public CollapsingPlayScrollingBehavior() {
        super();
    }

    public CollapsingPlayScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
        return canScroll && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return canScroll && super.onTouchEvent(parent, child, ev);
    }
}
