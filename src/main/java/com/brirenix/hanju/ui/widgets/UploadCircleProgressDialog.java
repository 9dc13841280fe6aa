/*
 * Builds, in code, a modal dialog: a white, padded, centred column with an indeterminate spinner
 * above the sending text. The user cannot cancel it, so whoever shows it must also dismiss it when
 * the send ends.
 */
package com.brirenix.hanju.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirenix.hanju.R;

/**
 * Shown while a new topic is being sent: a spinner and "sending".
 */
public class UploadCircleProgressDialog extends Dialog {

    public UploadCircleProgressDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        // Sixteen dp in pixels, e.g. 32 px at density 2.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.topic_sending);
        text.setTextColor(Color.parseColor("#333333"));
        root.addView(text);
        setContentView(root);
        setCancelable(false);
    }
}
