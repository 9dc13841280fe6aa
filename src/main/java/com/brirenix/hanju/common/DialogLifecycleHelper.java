package com.brirenix.hanju.common;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

/**
 * Keeps a screen's dialogs in step with the screen: a dialog fragment left attached but without
 * its window (the screen was stopped while it closed) is removed when the screen comes back.
 */
public final class DialogLifecycleHelper {

    private DialogLifecycleHelper() {
    }

    /** Called from the screen's onResume. */
    public static void resume(DialogFragmentCenter center, FragmentActivity activity) {
        if (center == null || activity == null || activity.isFinishing()) {
            return;
        }
        androidx.fragment.app.FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.isStateSaved()) {
            return;
        }
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment) {
                DialogFragment dialog = (DialogFragment) fragment;
                if (dialog.getShowsDialog() && dialog.getDialog() == null && dialog.isAdded()) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    /** As resume, under the name the series page calls when it binds its dialogs. */
    public static void bind(DialogFragmentCenter center, FragmentActivity activity) {
        resume(center, activity);
    }

    public static void onActivityResume(DialogFragmentCenter center, FragmentActivity activity) {
        resume(center, activity);
    }
}
