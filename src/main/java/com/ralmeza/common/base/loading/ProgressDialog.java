/*
 * Builds a modal wait dialog entirely in code: a rounded, mostly opaque black vertical panel with
 * a progress spinner, and a message line under it that stays hidden until setMessage gives it
 * text. Both nested builders only call the constructor, so the message and the spinner's
 * visibility are set on the dialog afterwards.
 */
package com.ralmeza.common.base.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal "please wait" dialog: a spinning progress bar with an optional message under it.
 */
public class ProgressDialog extends Dialog {

    private final TextView mMessageTV;
    private final ProgressBar mProgressBar;

    public ProgressDialog(Context context) {
        super(context);
        // Dialog requires window features to be requested before setContentView, so this call must
        // stay ahead of the content being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 20dp in pixels: on a screen with density 2.0 this gives 40px of padding, 20px corner
        // radius and a 20px gap above the message.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC is 204 of 255, so the black panel is about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        root.setBackground(background);
        mProgressBar = new ProgressBar(context);
        root.addView(mProgressBar);
        mMessageTV = new TextView(context);
        mMessageTV.setTextColor(Color.WHITE);
        mMessageTV.setPadding(0, padding / 2, 0, 0);
        mMessageTV.setVisibility(TextView.GONE);
        root.addView(mMessageTV);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Without a transparent window background, the dialog's default frame would show
            // around the rounded panel.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Shows or hides the spinning wheel above the message. */
    public void setLoadingVisible(boolean visible) {
        mProgressBar.setVisibility(visible ? ProgressBar.VISIBLE : ProgressBar.GONE);
    }

    public void setMessage(CharSequence message) {
        mMessageTV.setText(message);
        // Null or empty text sets the view to GONE, so no blank gap is left under the spinner.
        mMessageTV.setVisibility(message == null || message.length() == 0 ? TextView.GONE : TextView.VISIBLE);
    }

    public static class ProgressDialogBuilder {
        private final Context mContext;

        public ProgressDialogBuilder(Context context) {
            mContext = context;
        }

        public ProgressDialog build() {
            return new ProgressDialog(mContext);
        }
    }

    /** Builds the dialog (createProgressDialog is the build call). */
    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Same as ProgressDialogBuilder.build: a new dialog with no message and the spinner
         * visible.
         */
        public ProgressDialog createProgressDialog() {
            return new ProgressDialog(mContext);
        }
    }
}
