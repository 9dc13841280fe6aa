/*
 * Shows a two-column grid of live rooms with a refresh layout and a hint for an empty list. A
 * PageRequestAgent is bound to the adapter, the RecyclerView and the refresh layout, and it asks
 * StarLiveViewModel for pages through loadPage. The view model's rooms LiveData brings each result
 * back. A success is handed to the agent; an error ends the pending load. onCreate requests page 1
 * itself.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.model2.data.bean.LiveRoomPage;
import com.brirenix.hanju.model2.lifecycle.StarLiveViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.ui.adapters.StarLiveAdapter;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;

/**
 * 直播列表页
 *
 */
public class StarLiveListActivity extends BaseHJFragmentActivity implements StarLiveAdapter.OnItemViewClickedListener {

    private RelativeLayout mBackRL;
    private PosWatcherRecyclerView mSrvRV;
    private StarLiveAdapter mAdapter;
    private TextView mHintTV;
    private TextView mTitleTV;
    /**
     * Drives paging: loadPage is its hook for refreshes and further pages, and each result goes
     * back to it through addPage.
     */
    private PageRequestAgent<LiveRoom> mPageAgent;
    private HJRefreshLayout mRefreshLayout;

    private StarLiveViewModel mViewModel;

    private void initView() {
        mTitleTV = findViewById(R.id.tv_title);
        mSrvRV = findViewById(R.id.rv_srv);
        mHintTV = findViewById(R.id.tv_hint);
        mBackRL = findViewById(R.id.rl_back);
        mRefreshLayout = findViewById(R.id.refresh_rl);

        mBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter = new StarLiveAdapter(this);
        // Clicks on a room come back to this activity's onItemViewClicked.
        mAdapter.setOnItemViewClickedIf(this);
        mSrvRV.setLayoutManager(new GridLayoutManager(this, 2));
        mSrvRV.setAdapter(mAdapter);

        mTitleTV.setText(getString(R.string.star_live_list_title));
        mHintTV.setText(getString(R.string.hint_no_star_live));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_live_list);

        setImmerseLayout(findViewById(R.id.title_layout), R.color.star_live_list_title_bg);

        // Must run before the agent is bound, since it creates mAdapter, mSrvRV and
        // mRefreshLayout, which the bind calls below use.
        initView();

        mViewModel = ViewModelProviders.of(this).get(StarLiveViewModel.class);
        mPageAgent = new PageRequestAgent<LiveRoom>() {
            @Override
            protected void loadPage(int cmd, int pageCount, boolean isRefresh) {
                // A refresh always restarts from page 1; otherwise the page number is the
                // pageCount the agent passes in.
                if (isRefresh) {
                    mViewModel.getLiveRoom(1);
                } else {
                    mViewModel.getLiveRoom(pageCount);
                }
            }
        };
        mPageAgent.bindAdapter(mAdapter);
        mPageAgent.bindRecyclerView(mSrvRV);
        mPageAgent.bindRefreshLayout(mRefreshLayout);
        mPageAgent.setLoadThreshold(4);

        mViewModel.getRooms().observe(this, new DataObserver<LiveRoomPage>() {
            @Override
            public void onSuccess(@NonNull LiveRoomPage data) {
                // Completes the refresh layout with true for every successful page, not only for
                // refreshes.
                mRefreshLayout.completeRefresh(true);
                if (data.getRoomList() == null || data.getRoomList().isEmpty()) {
                    // The hint is shown only when the first page is empty.
                    if (data.isFirstPage()) {
                        // the first page has no rooms
                        mHintTV.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Once any page brings rooms, the hint is hidden.
                    mHintTV.setVisibility(View.GONE);
                }
                // Every page goes to the agent: it ends the load, and an empty first page empties
                // the list.
                mPageAgent.addPage(data);
            }

            @Override
            public void onError(@Nullable LiveRoomPage error) {
                // On failure the refresh completes with false, and finishLoad ends the agent's
                // pending load without adding a page.
                mRefreshLayout.completeRefresh(false);
                mPageAgent.finishLoad();
            }
        });
        // Requests the first page directly, after the observer is registered, rather than through
        // the agent.
        mViewModel.getLiveRoom(1);
    }

    @Override
    public void onItemViewClicked(LiveRoom item) {

    }
}
