package com.brirenix.hanju.ui.activity.common;

import android.content.Intent;

import com.brirenix.hanju.event.BusEventVideoPause;
import com.brirenix.hanju.ui.activity.LoginActivity;

import de.greenrobot.event.EventBus;

/**
 * What the login prompt of a player screen does: "log in" opens the login screen; closing it any
 * other way lets the video play on.
 */
class LoginDialogAction {

    private final GiftActivity activity;
    boolean loginChosen;

    LoginDialogAction(GiftActivity activity) {
        this.activity = activity;
    }

    void login() {
        loginChosen = true;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    void dismissed() {
        if (!loginChosen) {
            EventBus.getDefault().post(new BusEventVideoPause(false));
        }
    }
}
