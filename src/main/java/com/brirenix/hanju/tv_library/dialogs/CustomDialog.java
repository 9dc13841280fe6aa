/*
 * Builds a titleless, non-cancelable dialog that holds a spinner above a white text line on a
 * translucent dark panel. The constructor is private, so the nested Builder's create is the way to
 * get one. The Builder's message and cancel flag are fixed constants, so every dialog it creates
 * looks and behaves the same.
 */
package com.brirenix.hanju.tv_library.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and a line of text (by default "请稍候…"), shown while the
 * app waits for the server.
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Context context, CharSequence message, boolean cancelable) {
        super(context);
        // The no-title feature has to be requested before setContentView, because the window
        // rejects feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels for the panel padding; at density 2.0 this gives 32 px on each
        // side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        // Alpha 0xCC keeps the black panel partly see-through.
        root.setBackgroundColor(0xCC000000);
        root.addView(new ProgressBar(context), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView messageTV = new TextView(context);
        messageTV.setTextColor(Color.WHITE);
        messageTV.setText(message);
        root.addView(messageTV);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background removes the default dialog frame, so only the dark
            // panel shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(cancelable);
    }

    public static class Builder {
        private final Context mContext;
        private final CharSequence mMessage = "请稍候…";
        private final boolean mCancelable = false;

        public Builder(Context context) {
            mContext = context;
        }

        public CustomDialog create() {
            return new CustomDialog(mContext, mMessage, mCancelable);
        }
    }
}
