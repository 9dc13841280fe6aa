/*
 * Lists the user's recharge history in a paged RecyclerView with pull-to-refresh. onCreate wires
 * up the list and immediately calls onRefresh, which asks RechargeApi for page 1. Each
 * RechargeHistoryResult that arrives on EventBus stops the spinner, records whether the server has
 * more pages, and either replaces or appends rows. A scroll listener requests the next page when
 * scrolling stops near the end of the list. The page counter is shared by onRefresh, the scroll
 * listener and the result handler, and it holds the number of the next page to request.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Build;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model.net.RechargeApi;
import com.brirenix.hanju.model.net.bean.RechargeHistoryResult;
import com.brirenix.hanju.ui.adapter.RechargeHistoryAdapter;

import de.greenrobot.event.EventBus;

public class RechargeRecordActivity extends BaseHJFragmentActivity 
       implements SwipeRefreshLayout.OnRefreshListener {
       
    private SwipeRefreshLayout refreshLayout;
    
    private RecyclerView recordView;
    private TextView hintView;
    
    RechargeHistoryAdapter recordAdapter;

    /**
     * Number of the next page to request; it is post-incremented on each request, so it reads 2
     * right after a refresh.
     */
    int page = 1;
    
    /**
     * Set from each reply's more flag, where 1 means more pages exist; the scroll listener stops
     * requesting pages once it is false.
     */
    boolean hasMore = true;
       
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.selected_theme_color));
        } else {
            setImmerseLayout(findViewById(R.id.recharge_record_title_fl));
        }
        
        recordView = findViewById(R.id.recharge_record_rv);
        recordView.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new RechargeHistoryAdapter(this);
        recordView.setAdapter(recordAdapter);
        
        hintView = findViewById(R.id.my_recharge_hint_tv);
        
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        setupScrollListener();
        onRefresh();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

       
    public void onEventMainThread(RechargeHistoryResult event) {
        // Any reply ends the pull-to-refresh spinner, whether it came from a refresh or from
        // scrolling.
        refreshLayout.setRefreshing(false);
        hasMore = event.getMore() == 1;
        if (event.getRechargeHistory() != null &&
                event.getRechargeHistory().size() > 0 && recordAdapter != null) {
            hintView.setVisibility(View.GONE);
            // page reads 2 only when the latest request was for page 1, so that reply replaces the
            // list and later pages are appended. Example: a refresh asks for page 1 and leaves
            // page at 2, which gives setData; a scroll then asks for page 2 and leaves page at 3,
            // which gives addData.
            if (page == 2) {
                recordAdapter.setData(event.getRechargeHistory());
            } else {
                recordAdapter.addData(event.getRechargeHistory());
            }
        } else {
            // A missing or empty list in any reply shows the hint view; rows already in the
            // adapter are left in place.
            hintView.setVisibility(View.VISIBLE);
        }
    }
    
    private void setupScrollListener() {
        recordView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Paging triggers when fewer than this many items lie past the last fully visible one.
            private static final int OFFSET = 10;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE 
                        && recordAdapter != null) {
                    // Example: with 20 items and item 12 as the last fully visible one, 20 - 12 =
                    // 8 is below OFFSET, so the next page is requested once scrolling stops.
                    if (hasMore &&
                            recordAdapter.getItemCount() - ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() < OFFSET) {
                        RechargeApi.requestRechargeHistory(page ++);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets paging to the first page; the reply to this request replaces the adapter's data
        // because page reads 2 when it arrives.
        page = 1;
        RechargeApi.requestRechargeHistory(page++);
    }
}
