/*
 * Shows a two-page pager in which only the first page holds content: a full-size RelativeLayout
 * built once in init and filled by the subclass through initSlideContent. Both constructors call
 * init, which creates the container, installs the private adapter and only then hands the
 * container to the subclass. The adapter adds the container for position 0 and returns null for
 * position 1, so the second page shows nothing.
 */
package com.brirenix.hanju.chat.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.ralmeza.common.base.ui.view.HackyViewPager;

public abstract class SlideHideViewPager extends HackyViewPager {

    private RelativeLayout mContainerRL;

    public SlideHideViewPager(Context context) {
        super(context);
        init();
    }

    public SlideHideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from the constructors, so a subclass's initSlideContent executes before that subclass's
     * own field initializers have run.
     */
    protected void init() {
        mContainerRL = new RelativeLayout(getContext());
        mContainerRL.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The adapter must be set after mContainerRL exists, because instantiateItem adds that
        // same instance to the pager.
        setAdapter(new ContainerPagerAdapter());
        initSlideContent(mContainerRL);
    }

    protected abstract void initSlideContent(RelativeLayout containerLayout);

    private class ContainerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Two pages are reported, but only position 0 gets a view.
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(mContainerRL);
                return mContainerRL;
            }
            // Any other position adds nothing and returns null as its key, so that page is empty.
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The instanceof check skips the null key returned for position 1, so only the
            // container is ever removed.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }

}
