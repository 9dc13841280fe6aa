/*
 * Builds one TextView per title in a horizontal strip and keeps their highlight in step with a
 * ViewPager. Swipes reach updateSelection through the page listener set by setViewPager, and taps
 * reach it through the pager as well. Titles come either from setTitles or from the adapter
 * through notifyDataSetChanged. Small counts from setRightTopInfo are appended to matching titles
 * as superscripts. Bind the pager before building tabs, so the first highlight follows its current
 * page; without a pager, tab 0 is highlighted.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable row of tab titles bound to a ViewPager: tapping a title selects its page, and the
 * selected page's title is shown larger and darker.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private final LinearLayout mTabStrip;
    private ViewPager mViewPager;
    /**
     * Indexed like the pages, and in the same order as the children of mTabStrip.
     */
    private final List<TextView> mTabViews = new ArrayList<>();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }
        });
    }

    /** Shows these titles, one tab per pager page in order. */
    public void setTitles(List<String> titles) {
        mTabStrip.removeAllViews();
        mTabViews.clear();
        // A negative mTabPadding means none was set, so 12 dp is used: 24 px on a density-2
        // screen.
        int padding = mTabPadding >= 0 ? (int) mTabPadding
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(withRightTopInfo(titles.get(i)));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // The tab listener is told first. The double-tap check must come before
            // setCurrentItem, because afterward the current item always equals this position.
            tab.setOnClickListener((View v) -> {
                if (mTabClickListener != null) {
                    mTabClickListener.onTabClick(position);
                }
                // A tap on the tab already selected is a "double click" (the screen scrolls to top).
                if (mDoubleClickCallback != null && mViewPager != null
                        && mViewPager.getCurrentItem() == position) {
                    mDoubleClickCallback.onDoubleClick();
                }
                if (mViewPager != null) {
                    // When the page changes, the pager's listener calls updateSelection.
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            mTabViews.add(tab);
        }
        // The new tabs have no highlight yet, so one is applied here.
        updateSelection(mViewPager != null ? mViewPager.getCurrentItem() : 0);
    }

    /** Shows one tab per page of the bound pager, titled with the adapter's page titles. */
    public void notifyDataSetChanged() {
        List<String> titles = new ArrayList<>();
        androidx.viewpager.widget.PagerAdapter adapter = mViewPager != null ? mViewPager.getAdapter() : null;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                CharSequence title = adapter.getPageTitle(i);
                // A page with no title gets an empty tab label; with no pager or adapter, the list
                // is empty and every tab is removed.
                titles.add(title == null ? "" : title.toString());
            }
        }
        setTitles(titles);
    }

    /** Selects the tab (and its pager page), with or without the page animation. */
    public void setCurrentTab(int position, boolean smoothScroll) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position, smoothScroll);
        }
        // Called directly because the pager's listener fires only on an actual page change, and
        // there may be no pager at all.
        updateSelection(position);
    }

    /** Re-reads the titles from the pager's adapter into the existing tabs. */
    public void updateTitles() {
        androidx.viewpager.widget.PagerAdapter adapter = mViewPager != null ? mViewPager.getAdapter() : null;
        if (adapter == null) {
            return;
        }
        // Bounded by both counts, so this only relabels tabs; adding or removing tabs needs
        // setTitles or notifyDataSetChanged.
        for (int i = 0; i < mTabViews.size() && i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            mTabViews.get(i).setText(withRightTopInfo(title == null ? "" : title.toString()));
        }
    }

    public int getTabCount() {
        return mTabViews.size();
    }

    public TextView getTabView(int position) {
        return mTabViews.get(position);
    }

    private void updateSelection(int selected) {
        for (int i = 0; i < mTabViews.size(); i++) {
            TextView tab = mTabViews.get(i);
            boolean on = i == selected;
            tab.setTextColor(on ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, on ? 18 : 15);
        }
        // A position out of range, such as -1, leaves every tab unhighlighted and skips the
        // scroll.
        if (selected >= 0 && selected < mTabViews.size()) {
            final View tab = mTabViews.get(selected);
            // Posted so getLeft is read after layout, since tabs just added have no position yet.
            // The selected tab's left edge lands a third of the way in: a left of 600 in a 900 px
            // strip scrolls to 300, and a start near the beginning clamps to 0.
            post(() -> smoothScrollTo(Math.max(0, tab.getLeft() - getWidth() / 3), 0));
        }
    }

    public interface DoubleClickCallback {
        void onDoubleClick();
    }

    private DoubleClickCallback mDoubleClickCallback;

    public void setDoubleClickCallback(DoubleClickCallback callback) {
        mDoubleClickCallback = callback;
    }

    public int getCurrentTab() {
        // Gives 0 while no pager is bound.
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }

    public void setCurrentTab(int position) {
        setCurrentTab(position, true);
    }

    /** Told of a tap on a tab, before its page is selected. */
    public interface TabClickListener {
        void onTabClick(int position);
    }

    private TabClickListener mTabClickListener;

    public void setTabClickListener(TabClickListener listener) {
        mTabClickListener = listener;
    }

    private float mTabPadding = -1f;

    /** Left and right padding of each tab, in pixels; the tabs are laid out again. */
    public void setTabPadding(float padding) {
        mTabPadding = padding;
        // Only the tabs built so far are changed here; later setTitles calls reuse the stored
        // value, and a negative one makes them fall back to 12 dp.
        int px = (int) padding;
        for (TextView tab : mTabViews) {
            tab.setPadding(px, 0, px, 0);
        }
    }

    /**
     * Keyed by the exact title text, so a title that differs in any character gets no info.
     */
    private final java.util.Map<String, String> mRightTopInfo = new java.util.HashMap<>();

    /** Small texts (a count) shown at the top right of the tabs with these titles. */
    public void setRightTopInfo(java.util.Map<String, String> infoByTitle) {
        mRightTopInfo.clear();
        if (infoByTitle != null) {
            mRightTopInfo.putAll(infoByTitle);
        }
        // Relabels only through the bound adapter; with none, the info shows only when tabs are
        // next built.
        updateTitles();
    }

    private CharSequence withRightTopInfo(String title) {
        String info = mRightTopInfo.get(title);
        if (info == null || info.isEmpty()) {
            return title;
        }
        // The info follows the title directly. For "Comments" with "12", both spans cover
        // characters 8 to 10, raising the count and shrinking it to 60 percent.
        android.text.SpannableString text = new android.text.SpannableString(title + info);
        int start = title.length();
        text.setSpan(new android.text.style.SuperscriptSpan(), start, text.length(), 0);
        text.setSpan(new android.text.style.RelativeSizeSpan(0.6f), start, text.length(), 0);
        return text;
    }
}
