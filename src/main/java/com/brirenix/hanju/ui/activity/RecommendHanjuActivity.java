/*
 * Shows a fixed recommendation layout under an immersive top bar, with a back button that finishes
 * the activity.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RecommendHanjuActivity extends BaseHJFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_hanju);
        initView();
    }

    private void initView() {
        setImmerseLayout(findViewById(R.id.open_vip_top));
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                // The click is tracked after finish is requested, so each back tap is still
                // recorded.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
