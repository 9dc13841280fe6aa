package com.brirenix.hanju.module.input;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

/**
 * A one-line text input dialog (a danmaku, type 4) shown on the screen of a dialog center; the
 * callback gets the text typed, or canceled.
 */
public final class InputDialogHelper {

    public static final int TYPE_DANMAKU = 4;

    private InputDialogHelper() {
    }

    public static AlertDialog showInputDialog(DialogFragmentCenter center, final InputCallback callback, final int type) {
        FragmentActivity activity = center != null ? center.getActivity() : null;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setHint(R.string.short_video_danmaku_hint);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(input)
                .setPositiveButton(R.string.short_video_danmaku_send, (d, which) -> {
                    if (callback != null) {
                        callback.onInputResult(type, input.getText().toString().trim(), false, new Bundle());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (callback != null) {
                        callback.onInputResult(type, "", true, new Bundle());
                    }
                })
                .create();
        dialog.show();
        if (callback != null) {
            callback.onAction(type);
        }
        return dialog;
    }
}
