package com.brirenix.hanju.tv_library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for the guide pages that tells its last-page callback when the user, on the last
 * page, swipes on towards a next page that isn't there.
 */
public class SplashViewPager extends ViewPager {

    public interface LastPageCallback {
        void onSwipePastLastPage();
    }

    private final int mTouchSlop;
    private LastPageCallback mLastPageCallback;
    private float mDownX;

    public SplashViewPager(Context context) {
        this(context, null);
    }

    public SplashViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLastPageCallback(LastPageCallback callback) {
        mLastPageCallback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Checked before the pager handles the release, so a swipe that only reaches the
                // last page does not count.
                PagerAdapter adapter = getAdapter();
                if (mLastPageCallback != null && adapter != null
                        && getCurrentItem() == adapter.getCount() - 1
                        && mDownX - ev.getX() > mTouchSlop) {
                    mLastPageCallback.onSwipePastLastPage();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
