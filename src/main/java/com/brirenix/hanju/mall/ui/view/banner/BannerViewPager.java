package com.brirenix.hanju.mall.ui.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A banner pager over an adapter whose list is padded at both ends for wrapping ([C, A, B, C, A]
 * for A, B, C, as BaseBannerAdapter pads it): reaching a padding page jumps to the real page it
 * copies, and listeners are told the real index (0 for A). Auto play turns to the next page every
 * few seconds, pausing while the user touches the banner and while it is detached.
 */
public class BannerViewPager extends ViewPager {

    /** Told the real index of each page that becomes selected. */
    public interface BannerPageListener {
        void onPageSelected(int index);
    }

    private static final long AUTO_PLAY_INTERVAL_MS = 4000L;

    private BannerPageListener mBannerPageListener;
    private boolean mAutoPlay;

    private final Runnable mAutoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!mAutoPlay || adapter == null || adapter.getCount() <= 1) {
                return;
            }
            setCurrentItem(getCurrentItem() + 1, true);
            postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mBannerPageListener != null) {
                    mBannerPageListener.onPageSelected(toRealIndex(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != SCROLL_STATE_IDLE) {
                    return;
                }
                PagerAdapter adapter = getAdapter();
                int count = adapter == null ? 0 : adapter.getCount();
                if (count <= 1) {
                    return;
                }
                // The padding pages copy the last and the first real page.
                int current = getCurrentItem();
                if (current == 0) {
                    setCurrentItem(count - 2, false);
                } else if (current == count - 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    /** The real page a pager position shows (positions of a padded list are shifted by one). */
    private int toRealIndex(int position) {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return position;
        }
        int real = count - 2;
        if (position == 0) {
            return real - 1;
        }
        if (position == count - 1) {
            return 0;
        }
        return position - 1;
    }

    public void setBannerPageListener(BannerPageListener listener) {
        mBannerPageListener = listener;
    }

    public void startAutoPlay() {
        mAutoPlay = true;
        removeCallbacks(mAutoPlayRunnable);
        postDelayed(mAutoPlayRunnable, AUTO_PLAY_INTERVAL_MS);
    }

    public void stopAutoPlay() {
        mAutoPlay = false;
        removeCallbacks(mAutoPlayRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAutoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(mAutoPlayRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(mAutoPlayRunnable);
                postDelayed(mAutoPlayRunnable, AUTO_PLAY_INTERVAL_MS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoPlay) {
            removeCallbacks(mAutoPlayRunnable);
            postDelayed(mAutoPlayRunnable, AUTO_PLAY_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoPlayRunnable);
        super.onDetachedFromWindow();
    }
}
