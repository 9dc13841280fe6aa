/*
 * Answers "log in" on the login prompt by opening the login screen and then closing the prompt.
 */
package com.brirenix.hanju.ui.activity.common;

import android.content.DialogInterface;

/** "Log in" on the login prompt. */
class LoginDialogConfirmListener implements DialogInterface.OnClickListener {

    private final GiftActivity activity;
    private final LoginDialogAction action;

    LoginDialogConfirmListener(GiftActivity activity, LoginDialogAction action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Marks the login chosen before the dismiss below, so LoginDialogAction.dismissed, if
        // reached, does not let the video play on.
        action.login();
        dialog.dismiss();
    }
}
