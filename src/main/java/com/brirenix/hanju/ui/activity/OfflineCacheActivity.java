/*
 * Runs the offline cache screen, with a video cache list whose edit button toggles between browse
 * and edit mode. When launched from the cache row, onCreate hides the title bar and places a
 * tabbed CacheFragment through the framework fragment manager. Otherwise it places
 * VideoCacheFragment2 through the support fragment manager. In both cases mFragment is the
 * VideoCacheFragment2, so the edit button always drives that fragment. That fragment's
 * empty/non-empty callbacks show or hide the button, and the screen closes if storage permission
 * is refused.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJEditableActivity;
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines;
import com.brirenix.hanju.permission2.PermissionRequestHelper;
import com.brirenix.hanju.ui.fragments.CacheFragment;
import com.brirenix.hanju.ui.fragments.PlayHistoryFragment;
import com.brirenix.hanju.ui.fragments.VideoCacheFragment2;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class OfflineCacheActivity extends BaseHJEditableActivity implements View.OnClickListener, PlayHistoryFragment.HistoryCountCallback {
    private VideoCacheFragment2 mVideoCacheFragment;
    private RelativeLayout mBackRL;
    private TextView mEditTV;
    private DialogFragmentCenter mDialogFragmentCenter;
    private DynamicPermissionsScopeCoroutines mDynamicPermissionsScopeCoroutines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_cache);
        setImmerseLayout(findViewById(R.id.root), R.color.black);
        jumpToHomeWhenYoungModeOpened();
        // The person centre's cache row ("from" = "cache") opens the offline tab page instead:
        // watch history and cached videos under its own title bar, shown on its cache tab.
        final boolean offlineTabs = "cache".equals(getIntent().getStringExtra("from"));
        if (offlineTabs) {
            findViewById(R.id.title_rl).setVisibility(View.GONE);
            final CacheFragment cacheFragment = new CacheFragment();
            getFragmentManager().beginTransaction().replace(R.id.offline_cache_container, cacheFragment).commitAllowingStateLoss();
            // Deferred to a later main-thread pass rather than called directly, because the commit
            // above is asynchronous and the fragment may not exist yet when onCreate runs.
            findViewById(R.id.root).post(() -> cacheFragment.selectTab(1));
        }
        // Created in both branches, although in the tab branch it is never added to a container.
        mVideoCacheFragment = new VideoCacheFragment2();
        mVideoCacheFragment.setCacheCountCallback(this);
        mVideoCacheFragment.setEditListener(this);
        // fragment container
        if (!offlineTabs) getSupportFragmentManager().beginTransaction()
                .replace(R.id.offline_cache_container, mVideoCacheFragment)
                .commitAllowingStateLoss();
        // mFragment is the field the base class and onClick use for mode switching, so it must be
        // set before initEditView.
        mFragment = mVideoCacheFragment;
        initEditView();
        mBackRL = findViewById(R.id.back_rl);
        mEditTV = findViewById(R.id.edit_tv);

        mBackRL.setOnClickListener(this);
        mEditTV.setOnClickListener(this);

        mDialogFragmentCenter = new DialogFragmentCenter(this);
        mDynamicPermissionsScopeCoroutines = new DynamicPermissionsScopeCoroutines(this);
        // The callback's only effect is to finish the activity when permission is refused; a grant
        // leaves the screen as it is.
        mDynamicPermissionsScopeCoroutines.requestStoragePermissions4SaveVideo(
                mDialogFragmentCenter, this,
                new PermissionRequestHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean hasPermission) {

                        if (!hasPermission) {
                            finish();
                        }
                    }
                }
        );
    }

    /**
     * 根据小青苗是否打开，处理页面跳转
     */
    private void jumpToHomeWhenYoungModeOpened() {
        if (YoungModeHelper.isYoungModeOpened()) {
            YoungModeHelper.launchHome(this);
        }
    }

    @Override
    protected void setEditStateViews(int mode) {
        // Mode 1 is browse (button offers "编辑") and mode 0 is editing (button offers "取消"). Other
        // values leave the label unchanged but are still passed to the base class.
        if (mode == 1) {
            mEditTV.setText("编辑");
        } else if (mode == 0) {
            mEditTV.setText("取消");
        }
        super.setEditStateViews(mode);
    }

    @Override
    public void handleEmptyView(Integer focus) {
        mEditTV.setVisibility(View.GONE);
    }

    @Override
    public void handleView(Integer focus) {
        mEditTV.setVisibility(View.VISIBLE);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.edit_tv:
                // Flips 1↔0. For example, from browse (1) the fragment is switched to 0 first,
                // then the button label becomes "取消".
                mCurrentMode = mCurrentMode == 1 ? 0 : 1;
                mFragment.switchMode(mCurrentMode);
                setEditStateViews(mCurrentMode);
                break;
            default:
                break;
        }
        // Reports every click to the analytics helper, including ids that fall through to default.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
