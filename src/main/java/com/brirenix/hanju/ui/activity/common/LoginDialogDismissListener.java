package com.brirenix.hanju.ui.activity.common;

import android.content.DialogInterface;

/** The login prompt closed: without a login chosen, the video plays on. */
class LoginDialogDismissListener implements DialogInterface.OnDismissListener {

    private final GiftActivity activity;
    private final LoginDialogAction action;

    LoginDialogDismissListener(GiftActivity activity, LoginDialogAction action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        action.dismissed();
    }
}
