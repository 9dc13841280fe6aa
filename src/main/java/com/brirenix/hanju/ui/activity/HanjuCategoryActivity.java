/*
 * Shows a paged, pull-to-refresh list of series filtered by type, sort, year and category, with a
 * filter header above it. The first request uses the video type and cid from the intent. Later
 * requests read the current filter from HanjuCategoryAdapter, either on a header tab click or when
 * PageRequestAgent refreshes or needs the next page. Every result goes to the agent, and the
 * header is built once from the first successful result. An empty-state view appears when a result
 * has no series and no further pages.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppFeatureUtils;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.bean.CateSeriesResult;
import com.brirenix.hanju.model2.lifecycle.SeriesCateViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout;
import com.brirenix.hanju.search.activity.SearchActivity;
import com.brirenix.hanju.ui.adapters.HanjuCateHeaderAdapter;
import com.brirenix.hanju.ui.adapters.HanjuCategoryAdapter;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class HanjuCategoryActivity extends BaseHJFragmentActivity {

    /**
     * Video type from the intent, defaulting to 1 when the extra is absent.
     */
    private Integer mStype = null;
    /**
     * Stays null when the intent has no cid (the -1 default), so no category is sent in the first
     * request.
     */
    private Integer mCid = null;
    private SeriesCateViewModel mViewModel;
    private PageRequestAgent<SeriesView2> mPageAgent;

    private FixHorizontalScrollPtrLayout mRefreshLayout;
    private PosWatcherRecyclerView mRecyclerView;
    private HanjuCategoryAdapter mAdapter;
    private View mNoSeriesLL;
    /**
     * Set after the first successful load so the header is built only once.
     */
    private boolean mHasInitCateHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep their orientation.
        if (!AppFeatureUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_hanju_category);
        setImmerseLayout(findViewById(R.id.header), R.color.color_fff5f6fb);

        mStype = getIntent().getIntExtra("video_type", 1);
        int cid = getIntent().getIntExtra("cid", -1);
        if (cid != -1) {
            mCid = cid;
        }
        // initViews must run first: initData binds the refresh layout, list and adapter it
        // creates.
        initViews();
        initData();
    }

    private void initData() {
        mViewModel = ViewModelProviders.of(this).get(SeriesCateViewModel.class);
        mViewModel.getCateSeries().observe(this, new DataObserver<CateSeriesResult>() {
            @Override
            public void onError(@Nullable CateSeriesResult cateSeriesResult) {
                // Ends the refresh with a failure flag and lets the page agent record the failed
                // load.
                mRefreshLayout.completeRefreshSilently(false);
                mPageAgent.onLoadFailed();
            }

            @Override
            public void onSuccess(@NonNull CateSeriesResult cateSeriesResult) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mRefreshLayout.completeRefreshSilently(true);
                mPageAgent.onDataLoaded(cateSeriesResult);
                // Later results, from filter changes or paging, do not rebuild the header, so the
                // user's tab choice is kept.
                if (!mHasInitCateHeader) {
                    mAdapter.setHeaderData(cateSeriesResult.getCategories(), mStype, mCid);
                    mHasInitCateHeader = true;
                }
                // For example, an empty series list with hasMore false shows the empty view. An
                // empty list with hasMore true, or any non-empty list, hides it.
                if ((cateSeriesResult.getSeries() == null || cateSeriesResult.getSeries().isEmpty()) && !cateSeriesResult.hasMore()) {
                    mNoSeriesLL.setVisibility(View.VISIBLE);
                } else {
                    mNoSeriesLL.setVisibility(View.GONE);
                }
            }
        });

        // A refresh always asks for page 1 with the refresh flag set; otherwise the agent's page
        // number is passed with it cleared. The start argument is not used.
        mPageAgent = new PageRequestAgent<SeriesView2>() {
            @Override
            protected void loadPage(int start, int page, boolean refresh) {
                if (refresh) {
                    mViewModel.loadCateSeries(mAdapter.getStype(), mAdapter.getSort()
                            , mAdapter.getYear(), mAdapter.getCid(), 1, true);
                } else {
                    mViewModel.loadCateSeries(mAdapter.getStype(), mAdapter.getSort()
                            , mAdapter.getYear(), mAdapter.getCid(), page, false);
                }
            }
        };
        mPageAgent.bindRefreshLayout(mRefreshLayout);
        mPageAgent.bindRecyclerView(mRecyclerView);
        // Page size given to the agent.
        mPageAgent.setPageSize(6);
        mPageAgent.bindAdapter(mAdapter);
        // First request: intent type and cid, with sort, year and page left null. The observer
        // above is already attached to receive it.
        mViewModel.loadCateSeries(mStype, null, null, mCid, null, true);
    }

    private void initViews() {
        mRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = findViewById(R.id.rv_content);
        mNoSeriesLL = findViewById(R.id.ll_no_series);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);

        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new HanjuCategoryAdapter(layoutManager);

        mRecyclerView.setAdapter(mAdapter);
        // Changing a header tab restarts the list from page 1 as a refresh, using the adapter's
        // new filter values.
        mAdapter.setCateTabClickedCallback(new HanjuCateHeaderAdapter.CateTabClickedCallback() {
            @Override
            public void onCateTabClicked() {
                mViewModel.loadCateSeries(mAdapter.getStype(), mAdapter.getSort()
                        , mAdapter.getYear(), mAdapter.getCid(), 1, true);
            }
        });
        findViewById(R.id.btn_back).setOnClickListener((View v) -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.search_rl).setOnClickListener((View v) -> {
            Intent intent = new Intent(HanjuCategoryActivity.this, SearchActivity.class);
            intent.putExtra("from", "片库");
            startActivity(intent);
            EventTracker.trackEvent(this, "search_btn_clicked", "全部剧集");
            EventBuilder searchBuilder = EventBuilder.create("search_btn_click");
            searchBuilder.put("source", "片库");
            searchBuilder.report();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
