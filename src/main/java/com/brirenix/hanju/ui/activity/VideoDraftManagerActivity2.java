/*
 * Draft manager screen with four tabs of DraftManageFragment, each built with its own status
 * argument, shown under a SlidingTabLayout and a ViewPager. The tab titles are not fixed: the
 * adapter's getPageTitle formats them from four count fields. Those fields come from the stats of
 * each successful draft-list result from the activity-scoped DraftViewModel, after which the tab
 * layout redraws its titles. A successful delete result starts a fresh draft-list load, which in
 * turn updates the counts. onCreate reads the requested start tab and runs initView before
 * initFragment, because the adapter setup needs the tab layout and pager that initView finds.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.contribute.model.DraftViewModel;
import com.brirenix.hanju.contribute.model.bean.DraftListBean;
import com.brirenix.hanju.contribute.model.db.DraftDbHelper;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
import com.brirenix.hanju.model.bean.FragmentTabItem;
import com.brirenix.hanju.model2.data.bean.SvrVideoDraftStats;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter;
import com.brirenix.hanju.ui.fragments.DraftManageFragment;
import com.brirenix.hanju.ui.widgets.SlidingTabLayout;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class VideoDraftManagerActivity2 extends BaseHJFragmentActivity {

    private SlidingTabLayout mTabLayout;
    private HackyViewPager mViewPager;

    /**
     * These counts feed the tab titles. They start at 0 and are overwritten together whenever a
     * draft-list result carries stats.
     */
    private int mTotalCount = 0;
    private int mCheckingCount = 0;
    private int mPassCount = 0;
    private int mFailCount = 0;

    /**
     * Index of the tab to open first, taken from the target_tab extra. When the extra is absent it
     * is 0, the all-drafts tab.
     */
    private int mTargetTab = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_draft_manager2);
        setImmerseLayout(findViewById(R.id.title_rl));

        mTargetTab = getIntent().getIntExtra("target_tab", 0);

        initView();

        initFragment();
    }

    private void initFragment() {
        BaseAdaptableFragmentPagerAdapter adapter
                = new BaseAdaptableFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0: {
                        // server total plus the drafts stored locally
                        List<VideoDraftEntity> localDrafts = DraftDbHelper.getAllDrafts();
                        int localCount = localDrafts != null ? localDrafts.size() : 0;
                        int totalAll = mTotalCount + localCount;
                        return String.format(ResUtil.getString(R.string.all_draft_count_format),
                                totalAll);
                    }
                    case 1: {
                        return String.format(ResUtil.getString(R.string.checking_draft_count_format),
                                mCheckingCount);
                    }
                    case 2: {
                        return String.format(ResUtil.getString(R.string.pass_draft_count_format),
                                mPassCount);

                    }
                    case 3: {
                        return String.format(ResUtil.getString(R.string.fail_draft_count_format),
                                mFailCount
                        );
                    }
                }
                // Positions outside the four tabs fall back to the base adapter's title.
                return super.getPageTitle(position);
            }
        };
        mViewPager.setAdapter(adapter);
        mTabLayout.setViewPager(mViewPager);
        // With four pages, a limit of 4 keeps every page within range of the current one, so
        // switching tabs does not rebuild fragments.
        mViewPager.setOffscreenPageLimit(4);

        // Tab order follows add order: all, checking, pass, fail. This matches cases 0 to 3 in
        // getPageTitle. Each newInstance argument is handed to its fragment unchanged.
        DraftManageFragment allFragment = DraftManageFragment.newInstance(-1);
        // The tab items carry these zero-count titles, while the overridden getPageTitle formats
        // the live counts.
        String allTitle = String.format(ResUtil.getString(R.string.all_draft_count_format), 0);
        adapter.addFragment(new FragmentTabItem(allFragment, allTitle));

        DraftManageFragment checkFragment = DraftManageFragment.newInstance(0);
        String checkTitle =
                String.format(ResUtil.getString(R.string.checking_draft_count_format), 0);
        adapter.addFragment(new FragmentTabItem(checkFragment, checkTitle));

        DraftManageFragment passFragment = DraftManageFragment.newInstance(1);
        String passTitle = String.format(ResUtil.getString(R.string.pass_draft_count_format), 0);
        adapter.addFragment(new FragmentTabItem(passFragment, passTitle));

        DraftManageFragment failFragment = DraftManageFragment.newInstance(3);
        String failTitle = String.format(ResUtil.getString(R.string.fail_draft_count_format), 0);
        adapter.addFragment(new FragmentTabItem(failFragment, failTitle));

        // The tabs are refreshed only after all four fragments are added, and then the start tab
        // is selected.
        mTabLayout.notifyDataSetChanged();
        mTabLayout.setCurrentTab(mTargetTab, true);
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tabs_stl);
        mViewPager = findViewById(R.id.view_vp);

        findViewById(R.id.back_rl).setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        findViewById(R.id.search_btn).setOnClickListener(view -> {
            Intent intent = new Intent(VideoDraftManagerActivity2.this, DraftSearchActivity.class);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // The provider is owned by this activity, so anything asking the same owner for
        // DraftViewModel gets this instance and its LiveData.
        DraftViewModel draftViewModel = new ViewModelProvider(VideoDraftManagerActivity2.this)
                .get(DraftViewModel.class);

        draftViewModel.getDraftList().observe(VideoDraftManagerActivity2.this, new DataObserver<DraftListBean>() {
            @Override
            public void onSuccess(@NonNull DraftListBean data) {
                // data.getData() is used without a check. When stats is missing, the counts and
                // titles keep their earlier values.
                SvrVideoDraftStats stats = data.getData().getStats();
                if (stats != null) {
                    mTotalCount = stats.getTotal();
                    mCheckingCount = stats.getWait();
                    mPassCount = stats.getAccept();
                    mFailCount = stats.getReject();
                    mTabLayout.updateTitles();
                }
            }

            @Override
            public void onFailure(@Nullable DraftListBean data) {

            }
        });

        draftViewModel.getDeleteResult().observe(VideoDraftManagerActivity2.this, new DataObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean data) {
                // Only rescode 0 triggers a reload. The list is then requested with null
                // arguments, and its stats reach the tab counts through the observer above. A
                // successful result with a non-zero code does nothing.
                if (data.getRescode() == 0) {
                    draftViewModel.loadDraftList(null, null);
                }
            }

            @Override
            public void onFailure(@Nullable SvrBaseBean data) {
                // A failed delete result only shows a toast, and the list is not reloaded.
                ToastUtils2.showToast(R.string.delete_fail);
            }
        });
    }

}
