/*
 * Shows watch history in two PlayHistoryFragment tabs, series (focus 2) and short video (focus 3),
 * which share one container and are shown or hidden rather than replaced. mFocus records the
 * visible tab, and getFragment maps a focus to its fragment while also updating mFragment. The
 * edit button toggles mCurrentMode on the focused fragment, and changing tabs first returns the
 * old tab to browse mode. Both lists are re-queried on every resume. A VideoJumpViewModel observer
 * navigates to a series when a jump request succeeds, or shows the error as a toast.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJEditableActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.ui.fragments.PlayHistoryFragment;
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.network.a.LoadStatus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PlayHistoryActivity extends BaseHJEditableActivity implements View.OnClickListener,
        PlayHistoryFragment.HistoryCountCallback {

    /**
     * These tags let createChildFragment find fragments the manager restored after recreation,
     * instead of adding second copies.
     */
    private static final String SERIES_FRAGMENT_TAG = "series_fragment_tag";
    private static final String SHORT_VIDEO_FRAGMENT_TAG = "short_video_fragment_tag";

    private TextView mEditTv;
    private TextView mSeriesTv;
    private TextView mShortVideoTv;

    private RelativeLayout mBackRl;
    /**
     * 2 is the series tab, which getView shows first; 3 is the short video tab.
     */
    private int mFocus = 2;
    private PlayHistoryFragment mShortVideoFragment;
    private PlayHistoryFragment mSeriesFragment;
    private DialogFragmentCenter mDialogFragmentCenter;
    private VideoJumpViewModel mJumpViewModel;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_history_activity);
        setImmerseLayout(findViewById(R.id.root), R.color.blackBackgroundColor);
        // Must run before getView, which dereferences both fragment fields.
        createChildFragment();
        getView();
        initEditView();
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so history added while away appears in both
        // lists.
        if (mSeriesFragment != null) {
            mSeriesFragment.querySeries();
        }
        if (mShortVideoFragment != null) {
            mShortVideoFragment.queryShortVideo();
        }
    }

    private void createChildFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mSeriesFragment = (PlayHistoryFragment)getSupportFragmentManager().findFragmentByTag(SERIES_FRAGMENT_TAG);
        mShortVideoFragment = (PlayHistoryFragment)getSupportFragmentManager().findFragmentByTag(SHORT_VIDEO_FRAGMENT_TAG);
        if (mSeriesFragment == null) {
            Bundle bundle = new Bundle();
            // The numbers 2 and 3 match the focus values used for mFocus, which handleView and
            // handleEmptyView compare against.
            bundle.putInt("whichFragment", 2);
            mSeriesFragment = new PlayHistoryFragment();
            mSeriesFragment.setArguments(bundle);
            mSeriesFragment.setHistoryCountCallback(this);
            ft.add(R.id.fragment_container,mSeriesFragment,SERIES_FRAGMENT_TAG);
        }
        if(mShortVideoFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("whichFragment", 3);
            mShortVideoFragment = new PlayHistoryFragment();
            mShortVideoFragment.setArguments(bundle);
            mShortVideoFragment.setHistoryCountCallback(this);
            ft.add(R.id.fragment_container,mShortVideoFragment,SHORT_VIDEO_FRAGMENT_TAG);
        }
        // Plain commit, so this can throw if state is already saved. When both fragments were
        // restored, the transaction is empty.
        ft.commit();
    }

    private void getView() {
        mSeriesTv = findViewById(R.id.series_tv);
        mSeriesTv.setOnClickListener(this);
        mShortVideoTv = findViewById(R.id.short_video_tv);
        mShortVideoTv.setOnClickListener(this);

        mEditTv = findViewById(R.id.edit_tv);
        mEditTv.setOnClickListener(this);
        mBackRl = findViewById(R.id.back_rl);
        mBackRl.setOnClickListener(this);

        mSeriesFragment.setEditListener(this);
        mShortVideoFragment.setEditListener(this);
        // Set again because restored fragments skipped the setup inside createChildFragment.
        mSeriesFragment.setHistoryCountCallback(this);
        mShortVideoFragment.setHistoryCountCallback(this);
        mFragment=getFragment(mFocus);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Forces the visible tab to match mFocus = 2, including after a restore where either
        // fragment may have been left showing.
        ft.hide(mShortVideoFragment).show(mSeriesFragment).commitAllowingStateLoss();
        mDialogFragmentCenter = new DialogFragmentCenter(this);

        mJumpViewModel = ViewModelProviders.of(this).get(VideoJumpViewModel.class);
        mJumpViewModel.getJumpIntent().observe(this, response -> {
            // LOADING is ignored, and a null response matches none of the three checks, so it does
            // nothing.
            if(response != null && response.status == LoadStatus.LOADING) {
                return;
            }
            if(response != null && response.status == LoadStatus.SUCCESS && response.data != null) {
                // "历史记录" is passed as the source label for this navigation.
                SeriesNavigator.navigate(PlayHistoryActivity.this, mLoginScopeCoroutines,
                        response.data, mDialogFragmentCenter,
                        mJumpViewModel, "历史记录");
            }
            if(response != null && response.status == LoadStatus.ERROR && !TextUtils.isEmpty(response.message)) {
                ToastUtils2.show(response.message);
            }
        });
    }

    @Override
    protected void setEditStateViews(int mode) {
        super.setEditStateViews(mode);
        if (mode == 1) {
            mEditTv.setText("编辑");
        } else if (mode == 0) {
            mEditTv.setText("取消");
        }
    }

    /**
     * 改变编辑状态：非编辑状态<-->编辑状态
     */
    private void changeMode() {
        // Any value other than 1 becomes 1, so the mode always ends as 0 or 1.
        if (mCurrentMode == 1) {
            mCurrentMode = 0;
        } else {
            mCurrentMode = 1;
        }
    }


    @Override
    public void handleEmptyView(Integer focus) {
        // Reports from the hidden tab are ignored; switchFragment rechecks emptiness when that tab
        // becomes visible.
        if (mFocus == focus) {
            mEditTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleView(Integer focus) {
        if (mFocus == focus) {
            mEditTv.setVisibility(View.VISIBLE);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.series_tv:
                setTab(2);
                break;

            case R.id.short_video_tv:
                setTab(3);
                break;
            case R.id.edit_tv:
                changeMode();
                // getFragment also updates mFragment to the focused tab before the mode is
                // applied.
                getFragment(mFocus).switchMode(mCurrentMode);
                setEditStateViews(mCurrentMode);
                break;
            case R.id.back_rl:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * An unknown focus leaves mFragment unchanged and returns it.
     */
    private EditableFragment getFragment(int focus) {
        switch (focus) {
            case 2:
                mFragment = mSeriesFragment;
                break;

            case 3:
                mFragment = mShortVideoFragment;
                break;
        }

        return mFragment;
    }

    private void switchFragment(int focus) {
        // A new tab always starts in browse mode, so the state and the "编辑" label are reset before
        // showing it.
        mCurrentMode = 1;
        setEditStateViews(1);
        switch (focus) {
            case 2:
                getSupportFragmentManager().beginTransaction().show(mSeriesFragment).hide(mShortVideoFragment).commitAllowingStateLoss();
                // Visibility is read from the adapter here because the callbacks for this tab were
                // ignored while it was hidden.
                if (mSeriesFragment.adapterHistoryEmpty()) {
                    mEditTv.setVisibility(View.GONE);
                } else {
                    mEditTv.setVisibility(View.VISIBLE);
                }
                break;

            case 3:
                getSupportFragmentManager().beginTransaction().show(mShortVideoFragment).hide(mSeriesFragment).commitAllowingStateLoss();
                if(mShortVideoFragment.adapterHistoryEmpty()) {
                    mEditTv.setVisibility(View.GONE);
                }else{
                    mEditTv.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    private void setTab(int focus) {
        // Tapping the tab already selected does nothing.
        if (mFocus != focus) {

            // Done before mFocus changes, so it reaches the old tab. For example, in series (2)
            // while editing, tapping short video puts series back in mode 1, sets mFocus to 3,
            // then shows short video.
            getFragment(mFocus).switchMode(1);
            mFocus = focus;
            switchFragment(mFocus);
            switch (focus) {
                case 2:
                    setTabUnSelect();
                    mSeriesTv.setTextColor(getResources().getColor(R.color.orange_color));
                    mSeriesTv.setBackgroundResource(R.drawable.play_history_show_bg);
                    break;

                case 3:
                    setTabUnSelect();
                    mShortVideoTv.setTextColor(getResources().getColor(R.color.orange_color));
                    mShortVideoTv.setBackgroundResource(R.drawable.short_video_show_bg);
                    break;

            }
        }
    }

    /**
     * Resets both tabs to the unselected look; setTab then highlights the chosen one.
     */
    private void setTabUnSelect() {
        mSeriesTv.setTextColor(getResources().getColor(R.color.white));
        mSeriesTv.setBackgroundResource(R.drawable.play_history_hide_bg);

        mShortVideoTv.setTextColor(getResources().getColor(R.color.white));
        mShortVideoTv.setBackgroundResource(R.drawable.short_video_hide_bg);
    }
}
