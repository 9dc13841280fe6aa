/*
 * Hosts the list of cached videos for one series. initData reads the series id and name from the
 * Intent, titles the screen from SeriesDao, and attaches a single VideoCacheItemFragment under a
 * fixed tag. The fragment reports back through the HistoryCountCallback methods, which show or
 * hide the edit button as its list is empty or not. A click on the edit button flips mCurrentMode
 * from the base editable activity and pushes it into the fragment and the title bar. The
 * cache-more row opens VideoCacheMoreActivity for the same series.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJEditableActivity;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.r.VideoStatReporter;

import com.brirenix.hanju.ui.fragments.PlayHistoryFragment;
import com.brirenix.hanju.ui.fragments.VideoCacheItemFragment;
import com.ralmeza.common.share.ShareUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VideoCacheItemActivity extends BaseHJEditableActivity implements View.OnClickListener,
        PlayHistoryFragment.HistoryCountCallback {
    /**
     * This tag lets the fragment be found again after the activity is recreated, so a second copy
     * is not added to the container.
     */
    private static final String CACHE_FRAGMENT_TAG = "my_cache_fragment";
    private LinearLayout mCacheMoreLL;
    private TextView mEditTV;
    private RelativeLayout mBackRL;
    private TextView mTitleTV;

    private VideoCacheItemFragment mUnCacheFragment;

    private String seriesId;
    private String mSeriesName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cache_item);
        setImmerseLayout(findViewById(R.id.title_rl), R.color.theme_color);
        getViews();
        setListeners();
        // initData uses the views found by getViews. initEditView runs once mFragment has been
        // assigned in initData.
        initData();
        initEditView();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getViews() {
        mBackRL = findViewById(R.id.back_rl);
        mEditTV = findViewById(R.id.edit_tv);
        mTitleTV = findViewById(R.id.title_tv);
        mCacheMoreLL = findViewById(R.id.cache_more_ll);
    }

    private void initData() {
        seriesId = getIntent().getStringExtra("seriesId");
        mSeriesName = getIntent().getStringExtra("seriesName");
        // The title comes from the local series lookup, not from the seriesName extra. If the
        // lookup is empty, the layout's own title stays.
        String seriesName = SeriesDao.getSeriesName(seriesId);
        if (!TextUtils.isEmpty(seriesName)) {
            mTitleTV.setText(seriesName);
        }
        // The extra defaults to true, so the cache-more row is hidden only when a caller passes
        // false explicitly.
        if (!getIntent().getBooleanExtra("cacheMore", true)) {
            mCacheMoreLL.setVisibility(View.GONE);
        }
        Bundle bundle = new Bundle();
        bundle.putString("seriesId", seriesId);
        bundle.putString("seriesName", mSeriesName);
        mUnCacheFragment = (VideoCacheItemFragment) getSupportFragmentManager()
                .findFragmentByTag(CACHE_FRAGMENT_TAG);
        // On a fresh start no fragment carries the tag, so one is created with the series
        // arguments and added. After recreation the FragmentManager has restored it with its
        // arguments, and it is reused as is.
        if (mUnCacheFragment == null) {
            mUnCacheFragment = new VideoCacheItemFragment();
            mUnCacheFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(R.id.container_fragment, mUnCacheFragment, CACHE_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
        // Both callbacks are set on either path, so a restored fragment also reports to this new
        // activity instance.
        mUnCacheFragment.setUnCacheCountCallback(this);
        mUnCacheFragment.setEditListener(this);
        // mFragment is the base class's handle, and switchMode reaches the fragment through it.
        mFragment = mUnCacheFragment;
    }

    private void setListeners() {
        mBackRL.setOnClickListener(this);
        mEditTV.setOnClickListener(this);
        mCacheMoreLL.setOnClickListener(this);
    }

    @Override
    public void handleEmptyView(Integer emptyCount) {
        // With an empty list there is nothing to edit, so the edit button is hidden. handleView
        // shows it again once the count is reported.
        mEditTV.setVisibility(View.GONE);
    }

    @Override
    public void handleView(Integer count) {
        mEditTV.setVisibility(View.VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cache_more_ll:
            Intent moreCacheIntent = new Intent(this,
                    VideoCacheMoreActivity.class);
            moreCacheIntent.putExtra("seriesId",
                    seriesId);
            moreCacheIntent.putExtra("hide_one_menu", true);
            moreCacheIntent.putExtra("seriesName",
                    mSeriesName);
            moreCacheIntent.putExtra("source_page", "已缓存");
            startActivity(moreCacheIntent);
            // The same click that opens the screen is also reported to VideoStatReporter with the
            // series name and id.
            VideoStatReporter.Companion.reportEvent("缓存更多", mSeriesName, seriesId);
            break;
        case R.id.edit_tv:
            // toggle the edit state
            if (mCurrentMode == 1) {
                mCurrentMode = 0;
            } else {
                mCurrentMode = 1;
            }
            mFragment.switchMode(mCurrentMode);
            setEditStateViews(mCurrentMode);
            break;
        case R.id.back_rl:
            finish();
            break;
        default:
            break;
        }
        // This runs for every click, including the back click after finish() has been requested.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void setEditStateViews(int currentMode) {
        // Only modes 1 and 0 change the label. Any other value leaves the text as it is, while the
        // base class still receives the mode.
        if (currentMode == 1) {
            mEditTV.setText("编辑");
        } else if (currentMode == 0) {
            mEditTV.setText("取消");
        }
        super.setEditStateViews(currentMode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result also goes to ShareUtils after the base class has handled it.
        ShareUtils.handleActivityResult(this, requestCode, resultCode, data);
    }
}
