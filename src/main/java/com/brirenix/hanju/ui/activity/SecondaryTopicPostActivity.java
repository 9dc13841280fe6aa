/*
 * Topic post detail screen that reads tid, pid, from and from_square from the launch extras,
 * embeds a SecondaryTopicPostFragment built from the first three, and forwards activity results to
 * ShareUtils. When it is opened with from_square set, it resumes playback through
 * SquareStateProvider on resume and pauses it on pause.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model.provider.SquareStateProvider;
import com.brirenix.hanju.ui.fragments.SecondaryTopicPostFragment;
import com.ralmeza.common.share.ShareUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 二级帖子页面（主题文章详情页）
 */
public class SecondaryTopicPostActivity extends BaseHJFragmentActivity {
    private int mTid;
    private long mPid;
    private String mFrom;
    /**
     * Only when this is true do onResume and onPause drive SquareStateProvider playback.
     */
    private boolean mIsFromSquare;
    private RelativeLayout mBackRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_topic_post);

        initData();
        initView();
        initListener();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the fields keep their defaults: tid 0, pid 0, from null and from_square
        // false; missing keys give the same defaults.
        if (bundle != null) {
            mTid = bundle.getInt("tid");
            mPid = bundle.getLong("pid");
            mFrom = bundle.getString("from");
            mIsFromSquare = bundle.getBoolean("from_square");
        }
    }

    private void initView() {
        setImmerseLayout(findViewById(R.id.square_top_layout));
        mBackRL = findViewById(R.id.rl_back);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is added only when the container is empty, so a fragment restored after
        // recreation is kept rather than stacked under a new one.
        if (fragmentManager.findFragmentById(R.id.fl_secondary_topic_post) == null) {
            SecondaryTopicPostFragment secondaryTopicPostFragment =
                    SecondaryTopicPostFragment.Companion.newInstance(mTid, mPid, mFrom);
            fragmentManager.beginTransaction()
                    .add(R.id.fl_secondary_topic_post, secondaryTopicPostFragment)
                    .commitAllowingStateLoss();
        }
    }

    private void initListener() {
        mBackRL.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to ShareUtils along with its request and result codes, after
        // super has seen it.
        ShareUtils.handleActivityResult(this, requestCode, resultCode, data);
    }

    //////////////////////////////////////////////////////////////////////////
    // 恢复、停止生命周期：处理播放视频操作

    @Override
    protected void onResume() {
        super.onResume();

        if (mIsFromSquare) {
            // Resume and pause are keyed on the same flag, so playback pauses whenever this screen
            // leaves the foreground and resumes when it returns.
            SquareStateProvider.Companion.resumePlayback();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mIsFromSquare) {
            SquareStateProvider.Companion.pausePlayback();
        }
    }

}
