/*
 * A ViewPager that can be locked against touch paging and that absorbs exceptions thrown by
 * ViewPager's own touch handling, reporting the event as unhandled. It also records the time of
 * each two-argument setCurrentItem call.
 */
package com.ralmeza.common.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	/**
	 * When true, both touch methods skip ViewPager and return false, so swipes neither page nor
	 * get intercepted, while setCurrentItem still changes pages.
	 */
	private boolean locked = false;

    /**
     * Wall-clock milliseconds of the last setCurrentItem(item, smoothScroll) call. It stays 0
     * until the first such call, and the one-argument overload here does not set it.
     */
    public long lastPageChangeTime;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean intercept = false;
        if (!locked) {
            // An IllegalArgumentException from ViewPager is printed, and the event is reported as
            // not intercepted.
            try {
                intercept = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

		return intercept;
	}

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
	public boolean onTouchEvent(MotionEvent ev) {
        boolean touchedEvent = false;
        // Any exception from ViewPager is dropped here, leaving touchedEvent false so the event
        // counts as unhandled.
        try {
            if (!locked)  {
                touchedEvent = super.onTouchEvent(ev);
            }
        } catch (Exception e) {

        }
        return touchedEvent;
	}

    public void setLocked(boolean isLocked) {
        locked = isLocked;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        lastPageChangeTime = System.currentTimeMillis();
        super.setCurrentItem(item, smoothScroll);
    }
}
