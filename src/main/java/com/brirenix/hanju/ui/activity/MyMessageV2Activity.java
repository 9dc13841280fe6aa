/*
 * Shows the user's message overview: rows for message kinds with unread previews, drawn by
 * MyMessageAdapter on a VirtualLayoutManager. MessageViewModel loads the data and publishes it as
 * SvrMessagePreviews, which one observer feeds to the adapter. Unread previews load again on every
 * resume and on pull-to-refresh, and the observer ends the refresh either way. A message config
 * load and a page-show event happen once per creation.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model2.data.parse.SvrMessagePreviews;
import com.brirenix.hanju.model2.lifecycle.MessageViewModel;
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout;
import com.brirenix.hanju.tools.MessageTypeHelper;
import com.brirenix.hanju.ui.adapters.MyMessageAdapter;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

/**
 * @describe 我的系统消息界面
 */
public final class MyMessageV2Activity extends BaseHJFragmentActivity {

    private RelativeLayout mBackRL, mSettingRL;
    private FixHorizontalScrollPtrLayout mRefreshLayout;
    private PosWatcherRecyclerView mMessageRV;

    private MyMessageAdapter mAdapter;

    private MessageViewModel mMessageViewModel;

    public MyMessageV2Activity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_messagev2);
        setImmerseLayout(findViewById(R.id.my_message_title_bar), R.color.tran);
        initView();
        // The view model is made after initView because its observer uses mRefreshLayout and
        // mAdapter, and before initListener and loadMessageConfig, which call it.
        initViewModel();
        initListener();
        mMessageViewModel.loadMessageConfig();

        MessageTypeHelper messageTypeHelper = MessageTypeHelper.INSTANCE;
        EventTracker.trackEvent(this, "my_message_page_show", messageTypeHelper.buildParams(null));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows with what the adapter holds until new previews arrive.
        mAdapter.notifyDataSetChanged();
        // The counts come again too: a kind's list, once opened, has its messages read.
        mMessageViewModel.loadUnReadPreviewMessage();
    }

    private void initView() {
        mBackRL = findViewById(R.id.my_message_back_rl);
        mSettingRL = findViewById(R.id.my_message_setting_rl);
        mRefreshLayout = findViewById(R.id.my_message_scroll_ptr);
        mMessageRV = findViewById(R.id.my_message_rv);

        // The same layout manager is given to the adapter and to the RecyclerView.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mAdapter = new MyMessageAdapter(layoutManager);

        mMessageRV.setLayoutManager(layoutManager);
        mMessageRV.setAdapter(mAdapter);

    }

    private void initListener() {
        mBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mSettingRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View v) {
                // Opens message settings while this screen stays below it; onResume reloads
                // previews on return.
                Intent intent = new Intent(MyMessageV2Activity.this, MessageSettingActivity.class);
                MyMessageV2Activity.this.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reloads only the unread previews, not the config; the observer
                // ends the refresh.
                mMessageViewModel.loadUnReadPreviewMessage();
            }
        });
    }

    private void initViewModel() {
        // Scoped to this activity, so the view model and its loaded data outlive configuration
        // changes.
        mMessageViewModel = new ViewModelProvider(this).get(MessageViewModel.class);
        mMessageViewModel.getMUnReadPreviewMessage().observe(this, new Observer<SvrMessagePreviews>() {
            @Override
            public final void onChanged(SvrMessagePreviews previews) {

                // Only a non-null result with rescode 0 counts as success; a failure marks the
                // refresh failed and redraws the old rows.
                if (previews != null && previews.getRescode() == 0) {
                    mRefreshLayout.completeRefresh(true);
                    // Child adapters are rebuilt before the new previews are set, so old rows do
                    // not mix with new ones.
                    mAdapter.initChildAdapter();
                    mAdapter.setPreviewData(previews);
                } else {
                    mRefreshLayout.completeRefresh(false);
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
    }


}
