package com.brirenix.hanju.ui.fragments.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Gives a dialog fragment a full-screen window over a background of a colour resource.
 */
public final class DialogColorHelper {
    public static final DialogColorHelper INSTANCE = new DialogColorHelper();

    private DialogColorHelper() {
    }

    public void applyColor(DialogFragment fragment, int colorRes) {
        DialogWindowHelper.DialogThemeHelper.applyTheme(fragment, colorRes);
    }
}
