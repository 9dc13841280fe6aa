/*
 * Shows one message list, chosen by the "message_type" intent extra (default 1), inside a titled
 * screen with a back button. The type sets the title text, the page-show analytics value and the
 * MessageContentFragment that is placed in the content container.
 */
package com.brirenix.hanju.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.tools.MessageTypeHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.fragments.MessageContentFragment;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;


public final class ChannelActivity extends com.brirenix.hanju.app.BaseHJFragmentActivity {
    private android.widget.RelativeLayout mBackRL;
    private android.widget.TextView mTitleTV;
    private int mType = 1;
    
    @java.lang.Override()
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        setImmerseLayout(findViewById(R.id.channel_title_bar), R.color.play_history_top_bar);
        // mType must be set before initView and initFragment, since both depend on it.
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
        // Type 1 shows the comment title and type 2 the like title. Any other type leaves the
        // title empty.
        mTitleTV.setText(mType != 1 ? mType != 2 ? "" : ResUtil.getString(R.string.channel_title_like) : ResUtil.getString(R.string.channel_title_comment));
    }
    
    private final void initFragment() {
        MessageContentFragment fragment = MessageContentFragment.Companion.newInstance(mType);
        // Using commitAllowingStateLoss lets the transaction go through even if the activity's
        // state has already been saved, instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.channel_fragment_fl, fragment).commitAllowingStateLoss();
    }
}
