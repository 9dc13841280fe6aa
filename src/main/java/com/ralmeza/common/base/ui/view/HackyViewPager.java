/*
 * A ViewPager that can be frozen: while the lock flag is set, dispatch, interception and touch
 * handling all return false without reaching the pager, so swiping stops but page changes made
 * from code still go through. Exceptions thrown by the superclass touch paths are caught, and the
 * event is then reported as unhandled. The two-argument setCurrentItem also records the call time
 * in a public field.
 */
package com.ralmeza.common.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {
    private boolean isLocked = false;
    /**
     * Wall-clock milliseconds of the most recent setCurrentItem(item, smoothScroll) call; zero
     * until the first one.
     */
    public long timeStamp;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if(!isLocked) {
                return super.dispatchTouchEvent(ev);
            }
        } catch (Exception e) {

        }
        return false;
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Only IllegalArgumentException is caught here; it is printed and the event is not
     * intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!isLocked) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException ignored) {
                ignored.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if(!isLocked) {
                return super.onTouchEvent(ev);
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }


    @Override
    public void setCurrentItem(int index) {
        super.setCurrentItem(index);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        timeStamp = System.currentTimeMillis();
        super.setCurrentItem(item, smoothScroll);
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public void toggleLock() {
        isLocked = !isLocked;
    }
}
