package com.brirenix.hanju.ui.activity;

import com.brirenix.hanju.R;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.tools.MessageTypeHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.fragments.MessageContentFragment;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Metadata;

@Metadata(d1 = {"\u0000,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\t\u001a\u00020\nH\u0002J\b\u0010\u000b\u001a\u00020\nH\u0002J\u0012\u0010\f\u001a\u00020\n2\b\u0010\r\u001a\u0004\u0018\u00010\u000eH\u0016R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082.\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u000f"}, d2 = {"Lcom/brirenix/hanju/ui/activity/ChannelActivity;", "Lcom/brirenix/hanju/app/BaseHJFragmentActivity;", "()V", "mBackRL", "Landroid/widget/RelativeLayout;", "mTitleTV", "Landroid/widget/TextView;", "mType", "", "initFragment", "", "initView", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "app_hanjuBbcRelease"}, mv = {1, 1, 15})
public final class ChannelActivity extends com.brirenix.hanju.app.BaseHJFragmentActivity {
    private android.widget.RelativeLayout mBackRL;
    private android.widget.TextView mTitleTV;
    private int mType = 1;
    
    @java.lang.Override()
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        setImmerseLayout(findViewById(R.id.channel_title_bar), R.color.play_history_top_bar);
        mType = getIntent().getIntExtra("message_type", 1);
        initView();
        initFragment();
        EventTracker.track(this, "my_message_page_show", MessageTypeHelper.INSTANCE.getTypeName(Integer.valueOf(mType)));
    }
    
    private final void initView() {
        mBackRL = findViewById(R.id.topic_operate_back);
        mBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ChannelActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mTitleTV = findViewById(R.id.custom_hint_title_tv);
        mTitleTV.setText(mType != 1 ? mType != 2 ? "" : ResUtil.getString(R.string.channel_title_like) : ResUtil.getString(R.string.channel_title_comment));
    }
    
    private final void initFragment() {
        MessageContentFragment fragment = MessageContentFragment.Companion.newInstance(mType);
        getSupportFragmentManager().beginTransaction().replace(R.id.channel_fragment_fl, fragment).commitAllowingStateLoss();
    }
}
