/*
 * Shows a dialog-style screen telling the user that caching paused on a mobile network, with two
 * choices: cache only on Wi-Fi, or open cache settings. Both choices set flags on
 * ActivityResumeTracker and close the screen. The pid from the "pid_for_tip" extra is passed on to
 * CacheSettingActivity. Every key is swallowed, so only the two buttons close it.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppFeatureUtils;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.download.ActivityResumeTracker;
import com.brirenix.hanju.ui.services.VideoDownloadService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class NetConnectivityTipActivity extends BaseHJFragmentActivity {

    private String mPid;

    protected TextView mContentTV, mCancelTV, mSureTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, as window
        // features must come before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Locks to portrait unless AppFeatureUtils says rotation is supported.
        if (!AppFeatureUtils.supportsRotation(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_netconnectivity_tip);
        mPid = getIntent().getStringExtra("pid_for_tip");
        mContentTV = findViewById(R.id.dialog_content_tv);
        mCancelTV = (TextView) findViewById(R.id.dialog_cancel_tv);
        mSureTV = (TextView) findViewById(R.id.dialog_sure_tv);
        setTitleAndButtons();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, back included, so the user must pick one of the buttons.
        return true;
    }

    protected void setTitleAndButtons() {
        mContentTV.setText("运营商网络下已为您暂停，如仍需缓存可以到[设置]里开启");
        mCancelTV.setText("只在WiFi缓存");
        mSureTV.setText("去设置");
        mCancelTV.setOnClickListener((view) -> {
            // Tip blocking stays on while Wi-Fi-only is set and the current download's sid and pid
            // are queued, and is cleared after finish.
            ActivityResumeTracker.setTipBlocking(true);
            ActivityResumeTracker.setWifiOnlyCache(true);
            ActivityResumeTracker.queueDownload(NetConnectivityTipActivity.this, VideoDownloadService.getCurrentSid(), VideoDownloadService.getCurrentPid());
            finish();
            ActivityResumeTracker.setTipBlocking(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mSureTV.setOnClickListener((view) -> {
            // The settings flag is set before the settings screen starts; tip blocking is then
            // cleared as in the other button.
            ActivityResumeTracker.setNavigatingToSettings(true);
            Intent intent = new Intent(NetConnectivityTipActivity.this, CacheSettingActivity.class);
            intent.putExtra("pid", mPid);
            startActivity(intent);
            finish();
            ActivityResumeTracker.setTipBlocking(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

}
