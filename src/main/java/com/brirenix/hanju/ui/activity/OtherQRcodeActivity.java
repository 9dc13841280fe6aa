/*
 * Shows one of two notice panels in the other_qrcode layout, chosen by the "message" intent extra,
 * and closes on the close button. With "1" the useless panel is shown and the upgrade panel
 * hidden; with "2" the reverse. Any other or missing value leaves both at their layout defaults.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.jvm.internal.Intrinsics;

public final class OtherQRcodeActivity extends BaseHJFragmentActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_qrcode);
        // root view of this layout
        setImmerseLayout(findViewById(R.id.other_qrcode_root),R.color.blackBackgroundColor);
        View uselessLayout = findViewById(R.id.useless_layout);
        View upgradeLayout = findViewById(R.id.upgrade_layout);
        View close = findViewById(R.id.close);

        String message=getIntent().getStringExtra("message");
        // Intrinsics.areEqual compares null-safely, so a missing "message" extra simply matches
        // neither branch instead of throwing.
        if(Intrinsics.areEqual( message,"1")){
            uselessLayout.setVisibility(View.VISIBLE);
            upgradeLayout.setVisibility(View.GONE);
        }else if(Intrinsics.areEqual( message,"2")){
            upgradeLayout.setVisibility(View.VISIBLE);
            uselessLayout.setVisibility(View.GONE);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                finish();
                // The click is tracked after finish() because finish only schedules the close, so
                // the listener still completes.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }
}
