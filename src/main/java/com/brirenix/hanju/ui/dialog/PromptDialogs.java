/*
 * Builds and returns an AlertDialog that shows the given message, has two fixed button labels and
 * their click listeners, and takes the given cancelable flag and dismiss listener; the class keeps
 * no state and cannot be instantiated.
 */
package com.brirenix.hanju.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/** A prompt with a message, a confirm and a cancel button (the login prompt of the player). */
public final class PromptDialogs {

    private PromptDialogs() {
    }

    public static Dialog create(Context context, String message,
                                DialogInterface.OnClickListener confirm,
                                DialogInterface.OnClickListener cancel,
                                DialogInterface.OnDismissListener dismiss,
                                boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("去登录", confirm)
                .setNegativeButton("取消", cancel)
                .setCancelable(cancelable)
                .create();
        // The dismiss listener is set on the built dialog, so it runs however the dialog closes:
        // through either button or through a cancel.
        dialog.setOnDismissListener(dismiss);
        return dialog;
    }
}
