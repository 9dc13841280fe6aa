/*
 * Video post detail screen that reads gvid, pid and from from the intent, places a
 * SecondaryVideoPostFragment built from them in its container, and closes on the back button.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.ui.fragments.SecondaryVideoPostFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 二级帖子页面（视频详情页）
 */
public class SecondaryVideoPostActivity extends BaseHJFragmentActivity implements View.OnClickListener {
    private String mGvid;
    private int mPid;
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_video_post);

        initData();
        initView();
    }

    private void initData() {
        mGvid = getIntent().getStringExtra("gvid");
        // Defaults to -1 when the pid extra is absent and is passed to the fragment unchanged.
        mPid = getIntent().getIntExtra("pid", -1);
        mFrom = getIntent().getStringExtra("from");
    }

    private void initView() {
        setImmerseLayout(findViewById(R.id.layout_top));
        findViewById(R.id.rl_back).setOnClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The remaining two arguments are fixed at -1 and null here.
        SecondaryVideoPostFragment secondVideoPostFragment =
                SecondaryVideoPostFragment.getInstance(mGvid, mPid, mFrom, -1, null);
        // replace runs on every onCreate, so after recreation a restored fragment is swapped for a
        // fresh one built from the same extras.
        fragmentManager.beginTransaction()
                .replace(R.id.fl_secondary_video_post, secondVideoPostFragment)
                .commitAllowingStateLoss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        }
        // Tracking runs for every click this listener receives, not only the back button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
