/*
 * Builds the dialog and ties its buttons to the callback. The cancel path runs from the dismiss
 * listener, so both the back press and the cancel button end in onCancel.
 */
package com.brirenix.hanju.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * "Not enough gold": tells the balance and how much is missing, and offers to recharge. The
 * callback hears recharge or cancel (also when the dialog is dismissed otherwise).
 */
public class GoldShortageDialog {

    public interface Callback {
        void onRecharge();

        void onCancel();
    }

    private GoldShortageDialog() {
    }

    public static Dialog create(Context context, final Callback callback, int balance, int missing, boolean landscape) {
        // A one-element array lets the anonymous click listener set it. It stops onDismiss, which
        // also runs after the recharge button closes the dialog, from calling onCancel.
        final boolean[] recharged = new boolean[1];
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("金币不足")
                .setMessage("当前余额 " + balance + " 金币，还差 " + missing + " 金币")
                .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        recharged[0] = true;
                        if (callback != null) {
                            callback.onRecharge();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        // Both buttons close the dialog, so this runs after either one; only a dismissal without a
        // recharge reports a cancel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!recharged[0] && callback != null) {
                    callback.onCancel();
                }
            }
        });
        return dialog;
    }
}
