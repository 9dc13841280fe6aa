package com.brirenix.hanju.ui.fragments.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

/**
 * Dresses a dialog fragment's window: a full-screen window whose background is the given colour
 * (usually a shade over the screen behind), or only the background colour.
 */
public final class DialogWindowHelper {
    public static final DialogWindowHelper INSTANCE = new DialogWindowHelper();

    private DialogWindowHelper() {
    }

    /** Full-screen window over a background of the colour resource. */
    public static void applyTheme(DialogFragment fragment, int colorRes) {
        DialogThemeHelper.applyTheme(fragment, colorRes);
    }

    /** Only the window's background colour (as DialogThemeHelper.applyWindowColor). */
    public void setBackgroundColor(DialogFragment fragment, int colorRes) {
        DialogThemeHelper.applyWindowColor(fragment, colorRes);
    }

    public static final class DialogThemeHelper {
        private DialogThemeHelper() {
        }

        private static Window window(DialogFragment fragment) {
            Dialog dialog = fragment.getDialog();
            return dialog == null ? null : dialog.getWindow();
        }

        /** Full-screen window over a background of the colour resource. */
        public static void applyTheme(DialogFragment fragment, int colorRes) {
            Window window = window(fragment);
            if (window == null || fragment.getContext() == null) {
                return;
            }
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(fragment.getContext(), colorRes)));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        /** Only the window's background colour, the size stays. */
        public static void applyWindowColor(DialogFragment fragment, int colorRes) {
            Window window = window(fragment);
            if (window == null || fragment.getContext() == null) {
                return;
            }
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(fragment.getContext(), colorRes)));
        }

        /** The window's background colour (as applyWindowColor). */
        public static void applyWindowBackground(DialogFragment fragment, int colorRes) {
            applyWindowColor(fragment, colorRes);
        }

        /** The window's background colour (as applyWindowColor). */
        public static void setWindowBackground(DialogFragment fragment, int colorRes) {
            applyWindowColor(fragment, colorRes);
        }

        /** How much the screen behind the dialog is dimmed (0 none, 1 black). */
        public static void setDimAmount(DialogFragment fragment, float amount) {
            Window window = window(fragment);
            if (window != null) {
                window.setDimAmount(amount);
            }
        }
    }

    /** As DialogThemeHelper.setDimAmount. */
    public void setDimAmount(DialogFragment fragment, float amount) {
        DialogThemeHelper.setDimAmount(fragment, amount);
    }
}
