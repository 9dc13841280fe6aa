package com.brirenix.hanju.ui.activity;

import android.os.Bundle;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

/**
 * The login screen older screens start: it runs the app's login (the one-tap login with its
 * dialogs) and closes when that ends, whether or not the user logged in. The extra "from" names
 * the screen that asked.
 */
public class LoginActivity extends BaseHJFragmentActivity {

    private boolean mStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mStarted = savedInstanceState.getBoolean("started", false);
        }
        if (!mStarted) {
            mStarted = true;
            String from = getIntent().getStringExtra("from");
            new LoginScopeCoroutines(this).loginWithAli(this, from == null ? "login_activity" : from,
                    new DialogFragmentCenter(this), false, result -> {
                        // a screen that started this for a result hears 1 (RESULT_FIRST_USER) after a login
                        if (result) {
                            setResult(RESULT_FIRST_USER);
                        }
                        finish();
                    });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("started", mStarted);
    }
}
