package com.brirenix.hanju.contribute.model;

import android.app.Activity;
import android.content.Intent;

import com.brirenix.hanju.contribute.ui.VideoDraftSelectActivity;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

/**
 * Opens the video contribution flow (it asks for sign-in and storage itself), saying where it was
 * opened from.
 */
public final class ContributeNavigator {

    private ContributeNavigator() {
    }

    public static void openContribute(Activity activity, DialogFragmentCenter dialogCenter,
                                      LoginScopeCoroutines loginCoroutines, String from) {
        Intent intent = new Intent(activity, VideoDraftSelectActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }
}
