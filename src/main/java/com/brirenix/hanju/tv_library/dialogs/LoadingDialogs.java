/*
 * Creates a titleless, cancelable dialog that shows only a centered spinner on a transparent
 * window. Both nested builders end in the one static factory, and LoadingDialogBuilder's create is
 * an alias of its build. Because of that, every dialog they return is set up the same way. The
 * private constructor leaves the factory as the only way to get an instance.
 */
package com.brirenix.hanju.tv_library.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The small modal "loading" dialog: a spinning progress bar in the middle of the screen over a
 * transparent window. Built with either builder spelling the callers use.
 */
public class LoadingDialogs extends Dialog {

    private LoadingDialogs(Context context) {
        super(context);
    }

    static LoadingDialogs createLoadingDialog(Context context) {
        LoadingDialogs dialog = new LoadingDialogs(context);
        // Requested before setContentView, since window features can't be added once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(progressBar, lp);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Unlike CustomDialog, this dialog can be dismissed with the back key.
        dialog.setCancelable(true);
        return dialog;
    }

    public static class LoadingDialogBuilder {
        private final Context mContext;

        public LoadingDialogBuilder(Context context) {
            mContext = context;
        }

        public LoadingDialogs build() {
            return createLoadingDialog(mContext);
        }

        /** As build(). */
        public LoadingDialogs create() {
            return build();
        }
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Gives the same result as LoadingDialogBuilder.build.
         */
        public LoadingDialogs create() {
            return createLoadingDialog(mContext);
        }
    }
}
