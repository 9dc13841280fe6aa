/*
 * Shows a danmaku input dialog through a dialog center and passes its outcome back to an
 * InputCallback. The fragment class is picked from the activity's orientation at the moment of
 * showing. When the dialog is dismissed, its result bundle is turned into the callback's text and
 * canceled flag. onAction is reported only once the center has actually returned a dialog.
 */
package com.brirenix.hanju.module.input;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.module.input.fragment.InputDanmakuFragment2;
import com.brirenix.hanju.module.input.fragment.InputDanmakuFragment3;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

/**
 * The danmaku input (type 4) shown by a dialog center: the portrait input box with its colour
 * panel, or the landscape one while the screen is landscape. The callback gets the text sent, or
 * canceled, when the box closes.
 */
public final class InputDialogHelper {

    public static final int TYPE_DANMAKU = 4;

    private InputDialogHelper() {
    }

    public static BaseDialogFragment showInputDialog(DialogFragmentCenter center, final InputCallback callback, final int type) {
        FragmentActivity activity = center != null ? center.getActivity() : null;
        // Shows nothing and returns null when there is no center or activity, or the activity is
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // Orientation is read once here, so rotating while the box is open does not swap the
        // fragment class.
        Class<? extends BaseDialogFragment> input = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? InputDanmakuFragment2.class : InputDanmakuFragment3.class;
        BaseDialogFragment dialog = center.showDialog(input,
                new BaseDialogFragment.DialogCallbackAdapter() {
                    @Override
                    public void onDismissed(BaseDialogFragment fragment) {
                        Object result = fragment.getResultFromFrag();
                        // A result that is not a Bundle, such as none at all, becomes an empty
                        // bundle, so the text defaults to "" and canceled to true.
                        Bundle extras = result instanceof Bundle ? (Bundle) result : new Bundle();
                        if (callback != null) {
                            callback.onInputResult(type, extras.getString("result_arg_text", ""),
                                    extras.getBoolean("result_arg_cancel", true), extras);
                        }
                    }
                }, new Bundle());
        // The type passed in is reported as given; it is not checked against TYPE_DANMAKU.
        if (dialog != null && callback != null) {
            callback.onAction(type);
        }
        return dialog;
    }
}
