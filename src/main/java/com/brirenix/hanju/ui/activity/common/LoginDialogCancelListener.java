/*
 * Closes the login prompt when "Cancel" is tapped; the prompt's login flag stays unset.
 */
package com.brirenix.hanju.ui.activity.common;

import android.content.DialogInterface;

/** "Cancel" on the login prompt: it closes. */
class LoginDialogCancelListener implements DialogInterface.OnClickListener {

    private final GiftActivity activity;
    private final LoginDialogAction action;

    LoginDialogCancelListener(GiftActivity activity, LoginDialogAction action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Leaves LoginDialogAction's flag alone, so a dismiss listener on this prompt sees no
        // login chosen and lets the video play on.
        dialog.dismiss();
    }
}
