/*
 * Shows a vertical, pull-to-refresh list of series albums loaded page by page. initViews creates
 * the refresh layout, recycler view and adapter, and initData binds them to a page agent. The
 * agent asks for pages through requestPage, which forwards to the view model. The view model's
 * famine data comes back to an observer that stops the refresh indicator and hands the response to
 * the agent. The header's back and search buttons close the screen or open search, and each click
 * is logged.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model2.data.bean.FamineResponse;
import com.brirenix.hanju.model2.data.parse.SvrSeriesAlbum;
import com.brirenix.hanju.model2.lifecycle.FamineViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.search.activity.SearchActivity;
import com.brirenix.hanju.ui.adapters.HanjuFamineAdapter;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class HanjuFamineActivity extends BaseHJFragmentActivity {

    private HJRefreshLayout mRefreshLayout;
    private PosWatcherRecyclerView mRecyclerView;
    private HanjuFamineAdapter mAdapter;
    private FamineViewModel mViewModel;
    private PageRequestAgent<SvrSeriesAlbum> mPageAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_halp_famine);

        // initViews must run first, because initData binds the page agent to the refresh layout,
        // recycler view and adapter that initViews assigns.
        initViews();
        initData();
    }

    private void initViews(){
        setImmerseLayout(findViewById(R.id.rl_title_layout),R.color.hj_color_ff343a);
        mRefreshLayout = findViewById(R.id.hj_famine_refresh);
        mRecyclerView = findViewById(R.id.hj_famine_recycler);
        mAdapter = new HanjuFamineAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(mAdapter);

        // The click is reported to the Sensors SDK after finish(), so the tracking call still runs
        // when the screen closes.
        findViewById(R.id.hj_famine_back_bt).setOnClickListener((view)->{
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        findViewById(R.id.hj_famine_search_bt).setOnClickListener((view)->{
            Intent intent = new Intent(HanjuFamineActivity.this, SearchActivity.class);
            // The search screen gets the same source label that the two analytics events below
            // record.
            intent.putExtra("from","剧荒");
            startActivity(intent);
            EventTracker.track(HanjuFamineActivity.this,
                    "search_btn_clicked","拯救剧荒");
            EventBuilder builder = EventBuilder.create("search_btn_click");
            builder.put("source", "剧荒");
            builder.send();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

    }

    private void initData(){
        mViewModel = ViewModelProviders.of(this).get(FamineViewModel.class);
        mViewModel.getFamine().observe(this, new DataObserver<FamineResponse>() {
            @Override
            public void onSuccess(@NonNull FamineResponse response) {
                // A successful response ends the refresh with true and passes the whole response
                // to the page agent for this list.
                mRefreshLayout.completeRefresh(true);
                mPageAgent.addData(response);
            }

            @Override
            public void onFinish(@Nullable FamineResponse response) {
                // This callback ends the refresh with false and clears the agent's loading state,
                // so later page requests are not blocked.
                mRefreshLayout.completeRefresh(false);
                mPageAgent.finishLoading();
            }
        });
        mPageAgent = new PageRequestAgent<SvrSeriesAlbum>() {
            @Override
            protected void requestPage(int pageType, int pageNum, boolean isRefresh) {
                // A refresh always asks for page 1 whatever pageNum is; loading more uses the
                // agent's pageNum.
                if (isRefresh) {
                    // 刷新首页
                    mViewModel.loadFamineAlbums(1, true);
                } else {
                    // 加载更多
                    mViewModel.loadFamineAlbums(pageNum, false);
                }
            }
        };
        mPageAgent.bindRefreshLayout(mRefreshLayout);
        mPageAgent.bindRecyclerView(mRecyclerView);
        mPageAgent.bindAdapter(mAdapter);
        mPageAgent.setPageSize(2);
        // The first load calls the view model directly, the same way a refresh does, and its
        // result reaches the observer registered above.
        mViewModel.loadFamineAlbums(1, true);
    }
}
