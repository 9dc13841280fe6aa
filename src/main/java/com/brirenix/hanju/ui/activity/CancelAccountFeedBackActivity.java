package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;

/**
 * Shown once an account is cancelled: tells the user the account and its data on this device are
 * gone; the button and the back row close it.
 */
public class CancelAccountFeedBackActivity extends BaseHJFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account_feedback);
        setImmerseLayout(findViewById(R.id.cancel_feedback_root));
        View.OnClickListener close = v -> finish();
        findViewById(R.id.cancel_feedback_back_rl).setOnClickListener(close);
        findViewById(R.id.cancel_feedback_done_btn).setOnClickListener(close);
    }
}
