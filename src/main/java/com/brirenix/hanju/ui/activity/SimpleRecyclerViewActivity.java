/*
 * Base screen for a titled list with a pull-to-refresh layout, a recycler view and an empty-state
 * hint; it finds those views, wires back to finish, and leaves loading to subclasses through the
 * protected fields. It starts one automatic refresh on the first resume and keeps the instance
 * registered on the default EventBus only between onResume and onPause.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

public class SimpleRecyclerViewActivity extends BaseHJFragmentActivity {

    /**
     * Starts true, and nothing in this class changes it, so it is state for subclasses to
     * maintain.
     */
    protected boolean mHasMoreData = true;
    protected TextView mTitleTV;
    protected PosWatcherRecyclerView mSrvRV;
    protected TextView mHintTV;
    protected RelativeLayout mBackRL;
    /**
     * Guards the automatic refresh; it is not saved, so a recreated activity refreshes again on
     * its first resume.
     */
    private boolean isFirst = true;

    protected HJRefreshLayout mRefreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_recyclerview);
        setImmerseLayout(findViewById(R.id.start_praise_title));
        initView();
    }

    /**
     * Subclasses can override this, but mRefreshLayout must still be set, since onResume calls
     * autoRefresh on it.
     */
    protected void initView() {
        mTitleTV = findViewById(R.id.tv_title);
        mSrvRV = findViewById(R.id.srv_simple_rv);
        mHintTV = findViewById(R.id.tv_no_content);
        mBackRL = findViewById(R.id.rl_back);
        mRefreshLayout = findViewById(R.id.hj_refresh_layout);

        mBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Register EventBus
        EventBus.getDefault().register(this);

        if (isFirst) {
            // Only the first resume starts a refresh; returning from another screen does not
            // reload.
            mRefreshLayout.autoRefresh();
            isFirst = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister EventBus
        EventBus.getDefault().unregister(this);
    }
}
