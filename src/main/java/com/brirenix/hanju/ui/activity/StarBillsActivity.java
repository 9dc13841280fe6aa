/*
 * Shows a star's bills screen: two StarBillsFragment tabs in a ViewPager, under a header with a
 * popularity value and a fans-experience value. onCreate reads the star id from the intent, then
 * runs initView, initFragment, initViewModel and initListener in that order, because initFragment
 * fills the adapter and tab strip that initView creates. The header is filled from the
 * StarBillsViewModel's bills data. Both the header update and the refresh button depend on
 * mCurrentTabPos, which the page-change listener keeps in step with the pager.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.StatusBarUtils;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.model.bean.FragmentTabItem;
import com.brirenix.hanju.model2.data.bean.PageItem;
import com.brirenix.hanju.model2.data.parse.SvrStarBillsBean;
import com.brirenix.hanju.model2.lifecycle.StarBillsViewModel;
import com.brirenix.hanju.model2.tools.data.ValueObserver;
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter;
import com.brirenix.hanju.ui.fragments.StarBillsFragment;
import com.brirenix.hanju.ui.widgets.SlidingTabLayout;
import com.brirenix.hanju.common.ScreenUtils;
import com.ralmeza.common.base.ui.view.HackyViewPager;

public final class StarBillsActivity extends BaseHJFragmentActivity {
    /**
     * Star id passed to both fragments; it stays -1 when the intent has no "star_id" extra.
     */
    private int mStarId = -1;
    /**
     * Index of the selected pager page; its default of 0 means the gift tab counts as current
     * until the user changes page.
     */
    private int mCurrentTabPos;

    private BaseAdaptableFragmentPagerAdapter mAdapter;
    private StarBillsFragment mGiftFragment;
    private StarBillsFragment mFansExpFragment;

    private RelativeLayout mBackRL;
    private TextView mPopularValueTV;
    private TextView mFansExpTV;
    private SlidingTabLayout mBillsTab;
    private HackyViewPager mBillsVP;
    private RelativeLayout mRefreshRL;

    private StarBillsViewModel mBillsViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the window is set up before the base
        // class and the layout touch it.
        StatusBarUtils.makeTransparent(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_bills);
        mStarId = getIntent().getIntExtra("star_id", -1);

        mBillsViewModel = ViewModelProviders.of(this).get(StarBillsViewModel.class);

        initView();
        // Must follow initView, which creates mAdapter and mBillsTab; called earlier, it would use
        // null fields.
        initFragment();
        initViewModel();
        initListener();
    }

    private void initFragment() {
        // The null checks stop a tab from being added twice. The gift tab is added first, so it
        // sits at position 0, which isGiftBillsTab relies on.
        if (mGiftFragment == null) {
            // The second argument picks the bill type: 1 for gifts here, 2 for fans experience
            // below.
            mGiftFragment = StarBillsFragment.Companion.newInstance(mStarId, 1);
            mAdapter.addFragment(new FragmentTabItem(mGiftFragment, getString(R.string.user_count_gift)));
        }
        if (mFansExpFragment == null) {
            mFansExpFragment = StarBillsFragment.Companion.newInstance(mStarId, 2);
            mAdapter.addFragment(new FragmentTabItem(mFansExpFragment, getString(R.string.fans_exp)));
        }
        // Redraws the tab strip so it shows the two titles just added to the adapter.
        mBillsTab.notifyDataSetChanged();
    }

    private void initViewModel() {
        mBillsViewModel.getBillsData().observe(this, new ValueObserver<PageItem>() {
            @Override
            public void onSuccess(PageItem pageItem) {
                SvrStarBillsBean bean = pageItem.getBean();
                // The header changes only for a first page that arrives while the gift tab is
                // selected and carries both values. For example, a first page received while
                // position 1 is selected, or one with a null pop, leaves the shown numbers as they
                // were.
                if (pageItem.isFirstPage()
                        && isGiftBillsTab()
                        && bean.getExp() != null
                        && bean.getPop() != null) {
                    mPopularValueTV.setText(String.valueOf(bean.getPop()));
                    mFansExpTV.setText(String.valueOf(bean.getExp()));
                }
            }
        });
    }

    private void initView() {
        FrameLayout statusBarRL = findViewById(R.id.status_view);
        // On KitKat and later the status view is pushed down by the status bar height; on older
        // versions it only gets the title background color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarRL.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        } else {
            statusBarRL.setBackgroundColor(ColorUtils.getColor(R.color.bg_title_view));
        }
        mBackRL = findViewById(R.id.back_rl);
        mRefreshRL = findViewById(R.id.star_bills_refresh_rl);
        mPopularValueTV = findViewById(R.id.popular_value_tv);
        mFansExpTV = findViewById(R.id.fans_exp_tv);
        mBillsTab = findViewById(R.id.bills_tab);
        mBillsVP = findViewById(R.id.bills_vp);
        mAdapter = new BaseAdaptableFragmentPagerAdapter(getSupportFragmentManager());
        mBillsVP.setAdapter(mAdapter);
        // With two pages, a limit of 1 keeps the other tab's fragment alive while one is shown.
        mBillsVP.setOffscreenPageLimit(1);
        mBillsTab.setViewPager(mBillsVP);
    }

    private void initListener() {
        mBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Refreshes only the fragment of the selected tab, as chosen by isGiftBillsTab.
        mRefreshRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGiftBillsTab()) {
                    if (mGiftFragment != null) {
                        mGiftFragment.refreshData();
                    }
                } else {
                    if (mFansExpFragment != null) {
                        mFansExpFragment.refreshData();
                    }
                }
            }
        });
        mBillsVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentTabPos in step with the pager; the scroll callbacks are left empty
                // because only the selected position is needed.
                mCurrentTabPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Position 0 holds the gift fragment because initFragment adds it first.
     */
    private boolean isGiftBillsTab() {
        return mCurrentTabPos == 0;
    }
}
