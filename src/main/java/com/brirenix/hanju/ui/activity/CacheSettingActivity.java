package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.download.ActivityResumeTracker;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Cache settings: whether videos may be cached over a mobile network. Opened from the settings
 * page, and from the prompt that caching paused on the mobile network (with the paused video's
 * "pid"): turning the switch on there starts the downloads again.
 */
public class CacheSettingActivity extends BaseHJFragmentActivity {

    private ImageView mMobileSwitchIV;
    private String mPid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_setting);
        setImmerseLayout(findViewById(R.id.cache_setting_title_bar), R.color.white_100);
        mPid = getIntent().getStringExtra("pid");

        findViewById(R.id.cache_setting_back_rl).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mMobileSwitchIV = findViewById(R.id.cache_setting_mobile_switch);
        showSwitch();
        mMobileSwitchIV.setOnClickListener(v -> {
            boolean allowed = !ActivityResumeTracker.isMobileDownloadAllowed();
            PrefsUtils.putBoolean(ActivityResumeTracker.PREF_CACHE_ALLOW_MOBILE, allowed);
            if (allowed) {
                ActivityResumeTracker.setWifiOnlyCache(false);
                if (mPid != null) {
                    ActivityResumeTracker.startDownload(CacheSettingActivity.this);
                }
            }
            showSwitch();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void showSwitch() {
        mMobileSwitchIV.setImageResource(ActivityResumeTracker.isMobileDownloadAllowed()
                ? R.drawable.switch_open : R.drawable.switch_close);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityResumeTracker.setNavigatingToSettings(false);
    }
}
