// Stand-in for the camera QR code scanner (scanning by camera needs a device): the code's text is
// typed in instead, and what the scanner would do with a scanned code follows.
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Scanning a QR code from the personal centre: a code's text goes to the QR sign-in confirmation
 * (ConfirmQRCodeLoginActivity, "message"); no text is an unusable code (OtherQRcodeActivity,
 * message "1").
 */
public class ScanQRcodeActivity extends BaseHJFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        setImmerseLayout(findViewById(R.id.scan_qrcode_title_bar), R.color.white_100);

        findViewById(R.id.scan_qrcode_back_rl).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        EditText codeET = findViewById(R.id.scan_qrcode_text_et);
        findViewById(R.id.scan_qrcode_done_tv).setOnClickListener(v -> {
            String code = codeET.getText().toString().trim();
            Intent intent;
            if (TextUtils.isEmpty(code)) {
                intent = new Intent(this, OtherQRcodeActivity.class);
                intent.putExtra("message", "1");
            } else {
                intent = new Intent(this, ConfirmQRCodeLoginActivity.class);
                intent.putExtra("message", code);
                intent.putExtra("action", 1);
            }
            startActivity(intent);
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
