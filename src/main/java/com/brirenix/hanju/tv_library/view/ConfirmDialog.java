package com.brirenix.hanju.tv_library.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * A two-button confirmation dialog. A null or empty button text leaves that button out; each
 * button dismisses the dialog and then runs its action (if any).
 */
public class ConfirmDialog extends AlertDialog {

    protected ConfirmDialog(Context context) {
        super(context);
    }

    public static ConfirmDialog create(Context context, CharSequence title, CharSequence message,
                                       CharSequence negativeText, CharSequence positiveText,
                                       Runnable onNegative, Runnable onPositive, boolean cancelable) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        if (!TextUtils.isEmpty(negativeText)) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, (d, which) -> run(onNegative));
        }
        if (!TextUtils.isEmpty(positiveText)) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, (d, which) -> run(onPositive));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    private static void run(Runnable action) {
        if (action != null) {
            action.run();
        }
    }

    /** A dialog that only tells something: a title, a message and a button that closes it. */
    public static ConfirmDialog create(Context context, CharSequence buttonText, CharSequence title,
                                       CharSequence message) {
        return create(context, title, message, null,
                TextUtils.isEmpty(buttonText) ? "知道了" : buttonText, null, null, true);
    }
}
