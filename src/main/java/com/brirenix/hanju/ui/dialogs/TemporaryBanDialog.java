/*
 * Shows a ban-length picker built from a layout. The radio group keeps mDays in step with the
 * checked button, and the confirm button runs the stored task and then dismisses the dialog.
 * create must set the content view before init, because init looks up the radio group and both
 * buttons in that view.
 */
package com.brirenix.hanju.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirenix.hanju.R;

/**
 * A moderator's ban: pick 1, 3 or 7 days and confirm. Confirming runs the given task (which reads
 * getDays()) and closes the dialog; cancelling only closes it.
 */
public class TemporaryBanDialog extends Dialog {

    /**
     * Stays at 1 until a radio button change sets another value.
     */
    private int mDays = 1;
    private Runnable mOnConfirm;

    private TemporaryBanDialog(Context context) {
        super(context);
    }

    public static TemporaryBanDialog create(Context context, Runnable onConfirm, boolean cancelable) {
        TemporaryBanDialog dialog = new TemporaryBanDialog(context);
        dialog.mOnConfirm = onConfirm;
        dialog.setCancelable(cancelable);
        // The one flag controls both the back key and a touch outside the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setContentView(R.layout.dialog_temporary_ban);
        dialog.init();
        return dialog;
    }

    private void init() {
        RadioGroup group = findViewById(R.id.ban_days_rg);
        group.setOnCheckedChangeListener((g, checkedId) -> {
            if (checkedId == R.id.ban_days_three_rb) {
                mDays = 3;
            } else if (checkedId == R.id.ban_days_seven_rb) {
                mDays = 7;
            } else {
                mDays = 1;
            }
        });
        TextView cancel = findViewById(R.id.ban_cancel_tv);
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = findViewById(R.id.ban_confirm_tv);
        confirm.setOnClickListener((View v) -> {
            if (mOnConfirm != null) {
                // The task runs before dismiss, so getDays still returns the picked length while
                // the task runs.
                mOnConfirm.run();
            }
            dismiss();
        });
    }

    /** The picked ban length in days: 1, 3 or 7. */
    public int getDays() {
        return mDays;
    }
}
