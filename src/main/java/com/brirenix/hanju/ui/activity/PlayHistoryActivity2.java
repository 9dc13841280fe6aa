/*
 * Shows play history in two pager tabs, one fragment created with type 2 (series) and one with
 * type 3 (short video), plus tab buttons, an edit/cancel toggle and a back button. mCurrentIndex
 * is the shared state: tab clicks and page swipes both set it, then go through setTab, which puts
 * the shown fragment back into normal mode, syncs the pager and tab styling, and shows the edit
 * button only when that tab has history. Fragments report their list becoming empty or filled
 * through handleEmptyView and handleView, which react only for the shown tab. Jump intents come
 * from a view model and go to the navigator, or an error toast.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJEditableActivity;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.bean.FragmentTabItem;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter;
import com.brirenix.hanju.ui.fragments.PlayHistoryFragment;
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.LoadStatus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class PlayHistoryActivity2 extends BaseHJEditableActivity implements View.OnClickListener, PlayHistoryFragment.HistoryCountCallback {

    private RelativeLayout mBackRl;
    private TextView mSeriesTv;
    private TextView mShortVideoTv;
    private TextView mEditTv;
    private HackyViewPager mViewPager;

    private PlayHistoryFragment mSeriesFragment;
    private PlayHistoryFragment mShortVideoFragment;

    private BaseAdaptableFragmentPagerAdapter mViewPagerAdapter;

    /**
     * Shown tab: 0 is series, anything else is short video; getFragment, updateTab and isShownTab
     * all read it.
     */
    private int mCurrentIndex;

    private DialogFragmentCenter mDialogFragmentCenter;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private VideoJumpViewModel mJumpViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_history2);

        setImmerseLayout(findViewById(R.id.app_top_status_layout), R.color.play_history_top_bar);

        // Order matters: the fragments must exist before initVP hands them to the adapter, and
        // initView must find the tab views before initVP calls updateTab.
        createFragment();
        initView();
        initVP();
        initEditView();
    }

    // toggles between mode 1 (normal) and mode 0 (editing)
    private void changeMode() {
        mCurrentMode = (mCurrentMode == 1 ? 0 : 1);
    }
    private void createFragment() {
        // The null checks let repeat calls reuse existing fragments; each fragment reports counts
        // and edit events back to this activity.
        if (mSeriesFragment == null) {
            mSeriesFragment = PlayHistoryFragment.getInstance(2);
            if (mSeriesFragment != null) mSeriesFragment.setHistoryCountCallback(this);
            if (mSeriesFragment != null) mSeriesFragment.setEditListener(this);
        }
        if (mShortVideoFragment == null) {
            mShortVideoFragment = PlayHistoryFragment.getInstance(3);
            if (mShortVideoFragment != null) mShortVideoFragment.setHistoryCountCallback(this);
            if (mShortVideoFragment != null) mShortVideoFragment.setEditListener(this);
        }
    }

    private EditableFragment getFragment() {
        // Keeps the inherited mFragment pointing at the shown tab's fragment, so edit handling in
        // the base class targets the visible list.
        mFragment = (mCurrentIndex == 0 ? mSeriesFragment : mShortVideoFragment);
        return mFragment;
    }

    /**
     * initialize viewpager and add fragments
     */
    private void initVP() {
        mViewPager = findViewById(R.id.fragment_vp_container);

        mViewPagerAdapter = new BaseAdaptableFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);

        if (mViewPagerAdapter !=null) {
            mViewPagerAdapter.addFragment(new FragmentTabItem(mSeriesFragment, "影视"));
        }

        if (mViewPagerAdapter !=null) {
            mViewPagerAdapter.addFragment(new FragmentTabItem(mShortVideoFragment, "短视频"));
        }

        // Page 0 matches the default mCurrentIndex of 0, so the fragment reference and tab styling
        // are synced before any page change fires.
        mViewPager.setCurrentItem(0);
        getFragment();
        updateTab();

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The index must be updated before setTab, which reads it for the fragment, pager
                // page, styling and edit button.
                mCurrentIndex = position;
                setTab();
                getFragment();
            }
        });
    }

    private void initView() {
        mSeriesTv = findViewById(R.id.play_history_series);
        mSeriesTv.setOnClickListener(this);

        mShortVideoTv = findViewById(R.id.play_history_short_video);
        mShortVideoTv.setOnClickListener(this);

        mEditTv = findViewById(R.id.edit_tv);
        mEditTv.setOnClickListener(this);

        mBackRl = findViewById(R.id.back_rl);
        mBackRl.setOnClickListener(this);

        mDialogFragmentCenter = new DialogFragmentCenter(this);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        mJumpViewModel = ViewModelProviders.of(this).get(VideoJumpViewModel.class);
        if (mJumpViewModel != null) {
            LiveData<ApiResponse<Intent>> jumpIntent = mJumpViewModel.getJumpIntent();
            if (jumpIntent != null) {
                jumpIntent.observe(this, new Observer<ApiResponse<Intent>>() {
                    @Override
                    public void onChanged(ApiResponse<Intent> response) {
                        // LOADING is ignored; SUCCESS with data navigates, ERROR with a non-empty
                        // message shows a toast, and a null response or SUCCESS without data does
                        // nothing.
                        if (response != null && response.status == LoadStatus.LOADING) {
                            return;
                        }
                        if (response != null && response.status == LoadStatus.SUCCESS && response.data != null) {
                            SeriesNavigator.handleJumpIntent(PlayHistoryActivity2.this, mLoginScopeCoroutines, response.data, mDialogFragmentCenter, mJumpViewModel, "历史记录");
                        }
                        if (response != null && response.status == LoadStatus.ERROR && ! TextUtils.isEmpty(response.message)) {
                            ToastUtils2.show(response.message);
                        }
                    }
                });
            }
        }
    }

    private void setTab() {
        // Switching tabs always returns the newly shown fragment to normal mode 1 and resets
        // mCurrentMode, so the button starts again at "编辑".
        getFragment().switchMode(1);
        mCurrentMode = 1;
        mViewPager.setCurrentItem(mCurrentIndex);
        updateTab();
        setEditStateViews(1);
        // The edit button is hidden only when the shown fragment exists and reports empty history;
        // otherwise it stays visible.
        if (mCurrentIndex == 0) {
            if (mSeriesFragment != null && mSeriesFragment.adapterHistoryEmpty()) {
                mEditTv.setVisibility(View.GONE);
            } else {
                mEditTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (mShortVideoFragment != null && mShortVideoFragment.adapterHistoryEmpty()) {
                mEditTv.setVisibility(View.GONE);
            } else {
                mEditTv.setVisibility(View.VISIBLE);
            }
        }
    }

    // unselected text color and backgrounds for both tabs
    private void setTabUnSelect() {
        mSeriesTv.setTextColor(ColorUtils.getColor(R.color.play_history_tab_normal_text));
        mSeriesTv.setBackgroundResource(R.drawable.play_history_tab_series_normal);
        mShortVideoTv.setTextColor(ColorUtils.getColor(R.color.play_history_tab_normal_text));
        mShortVideoTv.setBackgroundResource(R.drawable.play_history_tab_short_video_normal);
    }

    private void updateTab() {
        // Both tabs are reset first, so only the tab at mCurrentIndex ends up with the selected
        // color and background.
        setTabUnSelect();
        if (mCurrentIndex == 0) {
            mSeriesTv.setTextColor(ColorUtils.getColor(R.color.play_history_tab_selected_text));
            mSeriesTv.setBackgroundResource(R.drawable.play_history_tab_series_selected);
        } else {
            mShortVideoTv.setTextColor(ColorUtils.getColor(R.color.play_history_tab_selected_text));
            mShortVideoTv.setBackgroundResource(R.drawable.play_history_tab_short_video_selected);
        }
    }

    @Override
    public void handleEmptyView(Integer cur) {
        // A fragment whose list has become empty hides the button only if its tab is the one
        // shown; for example, type 3 while mCurrentIndex is 0 changes nothing.
        if (isShownTab(cur)) {
            mEditTv.setVisibility(View.GONE);
        }
    }

    /**
     * Only the type a fragment is created with (2 for series, 3 for short video) changes the
     * button, and only while that fragment's tab is shown.
     */
    private boolean isShownTab(Integer cur) {
        return cur != null && ((cur == 2 && mCurrentIndex == 0) || (cur == 3 && mCurrentIndex == 1));
    }

    @Override
    public void handleView(Integer cur) {
        // Counterpart to handleEmptyView: the shown tab's fragment has items again, so editing is
        // offered.
        if (isShownTab(cur)) {
            mEditTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A boxed id stays null for a null view, so no branch runs, but the click is still passed
        // to tracking below.
        Integer id = null;
        if (v != null) id = v.getId();
        if (id == null) {
            // do nothing
        } else if (id == R.id.play_history_series) {
            mCurrentIndex = 0;
            setTab();
        } else if (id == R.id.play_history_short_video) {
            mCurrentIndex = 1;
            setTab();
        } else if (id == R.id.edit_tv) {
            // Example: from mode 1, a press sets 0, the fragment enters editing and the button
            // reads "取消"; a second press returns to 1 and "编辑".
            changeMode();
            getFragment().switchMode(mCurrentMode);
            setEditStateViews(mCurrentMode);
        } else if (id == R.id.back_rl) {
            finish();
        }
        // Runs after every branch, including finish and the null-view case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void setEditStateViews(int mode) {
        // The base class updates its own edit-state views first; a mode other than 0 or 1 leaves
        // the button text unchanged.
        super.setEditStateViews(mode);
        if (mode == 1) {
            mEditTv.setText("编辑");
        } else if (mode == 0) {
            mEditTv.setText("取消");
        }
    }

}
