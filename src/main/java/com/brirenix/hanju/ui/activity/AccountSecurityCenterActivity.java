/*
 * Shows the signed-in user's masked phone number and opens the account cancellation screen. The
 * number is read again in each onResume, so a change made on another screen shows when the user
 * comes back here.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The account security centre of the settings page (for a logged-in user): the bound phone
 * number, masked, and the way to cancel the account.
 */
public class AccountSecurityCenterActivity extends BaseHJFragmentActivity {

    /**
     * Started by class name through setClassName, so this class has no compile-time link to that
     * screen; the string must match the activity's full class name.
     */
    private static final String CANCEL_ACCOUNT_ACTIVITY = "com.brirenix.hanju.ui.activity.CancelAccountNotifyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security_center);
        setImmerseLayout(findViewById(R.id.security_center_title_bar), R.color.white_100);

        findViewById(R.id.security_center_back_rl).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.security_center_cancel_account_rl).setOnClickListener(v -> {
            startActivity(new Intent().setClassName(this, CANCEL_ACCOUNT_ACTIVITY));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView phoneTV = findViewById(R.id.security_center_phone_tv);
        // A null or empty masked number means no phone is bound, and the unbound text is shown
        // instead.
        String mobile = UserSession.getMaskedMobile();
        phoneTV.setText(TextUtils.isEmpty(mobile) ? getString(R.string.security_center_phone_unbound) : mobile);
    }
}
