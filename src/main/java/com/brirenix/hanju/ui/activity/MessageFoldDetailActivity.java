/*
 * Shows the folded messages of one package: it reads the server message type, comment-or-like
 * type, count and package id from the intent, titles the page with the count and a comment or like
 * label, and hands the type and package id to a MessageFoldDetailFragment placed in the container.
 * Tapping the back area finishes the activity and reports the click to analytics. A
 * MessageViewModel scoped to this activity is also obtained.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model2.lifecycle.MessageViewModel;
import com.brirenix.hanju.ui.fragments.MessageFoldDetailFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class MessageFoldDetailActivity extends BaseHJFragmentActivity {
    private RelativeLayout mBackRL;
    private TextView mTitleTV;
    private MessageFoldDetailFragment mMessageFoldFragment;

    private MessageViewModel mMessageViewModel;

    /**
     * Defaults used when the intent lacks the extra: server type 100 and message type 1, which the
     * title treats as comments.
     */
    private int mMsgType = 100;
    private int mMessageType = 1;
    private int mMessageCount;
    private String mPackageId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_fold);
        setImmerseLayout(findViewById(R.id.message_fold_titlebar), R.color.white);

        mMsgType = getIntent().getIntExtra("svr_message_type", mMsgType);
        mMessageType = getIntent().getIntExtra("message_type", mMessageType);
        mMessageCount = getIntent().getIntExtra("message_fold_count", mMessageCount);
        // getStringExtra returns null when the extra is absent, and that null is passed on to the
        // fragment as the package id.
        mPackageId = getIntent().getStringExtra("message_package_id");

        mBackRL = findViewById(R.id.message_fold_back_rl);
        mBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View v) {
                MessageFoldDetailActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTitleTV = findViewById(R.id.message_fold_title_tv);
        // Any value other than 1 is titled as likes; for example a count of 3 with type 2 gives
        // 3条点赞.
        String messageTypeStr = mMessageType == 1 ? "评论" : "点赞";
        mTitleTV.setText(mMessageCount + "条" + messageTypeStr);

        // Both setters run before the transaction is committed, so the fragment carries the type
        // and package id when it is added.
        mMessageFoldFragment = MessageFoldDetailFragment.Companion.newInstance(mMsgType);
        mMessageFoldFragment.setMMessageType(mMessageType);
        mMessageFoldFragment.setMPackageId(mPackageId);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.message_fold_fragment_fl, mMessageFoldFragment)
                .commitAllowingStateLoss();

        mMessageViewModel = new ViewModelProvider(this).get(MessageViewModel.class);
    }
}
