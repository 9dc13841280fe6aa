/*
 * Builds, in code, a dialog the user cannot cancel, holding a title, a horizontal progress bar and
 * a count line. The uploader calls setProgress after each picture, which moves the bar and the
 * count together, and it must dismiss the dialog itself.
 */
package com.brirenix.hanju.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirenix.hanju.R;

/**
 * Shown while a new topic's pictures upload: a bar and "done / total".
 */
public class UploadHorizontalProgressDialog extends Dialog {

    private final ProgressBar mProgressBar;
    private final TextView mCountTV;

    public UploadHorizontalProgressDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(R.string.upload_pictures_progress);
        title.setTextColor(Color.parseColor("#333333"));
        root.addView(title);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(mProgressBar);
        mCountTV = new TextView(context);
        root.addView(mCountTV);
        setContentView(root);
        setCancelable(false);
    }

    /** done of total pictures are up. */
    public void setProgress(int done, int total) {
        // A total of 0 would give the bar a zero maximum, so the maximum is raised to 1.
        // setProgress(0, 0) shows an empty bar and "0 / 0", and setProgress(3, 5) fills three
        // fifths of the bar and shows "3 / 5".
        mProgressBar.setMax(Math.max(1, total));
        mProgressBar.setProgress(done);
        mCountTV.setText(done + " / " + total);
    }
}
