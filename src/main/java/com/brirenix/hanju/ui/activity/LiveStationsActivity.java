/*
 * Shows the TV station list screen: it sets up the layout and immersive title bar, then replaces
 * the arguments of the layout-declared station fragment with a single lazyLoad flag set to false.
 * Back and status buttons share onClick, where only the back button closes the activity and every
 * click is reported to the analytics helper.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 电视台列表Activity
 */
public class LiveStationsActivity extends BaseHJFragmentActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_stations);
        setImmerseLayout(findViewById(R.id.live_station_titlebar));
        // The fragment comes from the layout, so it exists only after setContentView; the null
        // check skips the arguments when the layout has none.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.live_station_fragment);
        if (fragment != null) {
            Bundle args = new Bundle();
            args.putBoolean("lazyLoad", false);
            fragment.setArguments(args);
        }
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.status_btn).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // status_btn has no branch here, so its clicks are only tracked.
        if (v.getId() == R.id.back_btn) {
            this.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
