/*
 * On a tap, finds the activity behind the hint view and, while no user is logged in, starts a
 * login flow with a dialog bound to that activity.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Click on the login hint: starts the login of the screen the hint sits on; once logged in the
 * hint does nothing.
 */
public class HintClickListener implements View.OnClickListener {

    private final View mHintView;

    public HintClickListener(View hintView) {
        mHintView = hintView;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = findActivity(mHintView.getContext());
        if (activity != null && !UserSession.isLoggedIn()) {
            new LoginScopeCoroutines(activity).loginWithAli(activity, "login_hint",
                    new DialogFragmentCenter(activity), true, null);
        }
        // The click is reported whether or not a login started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Unwraps context wrappers until a FragmentActivity turns up; a context chain without one
     * gives null, and then no login starts.
     */
    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
