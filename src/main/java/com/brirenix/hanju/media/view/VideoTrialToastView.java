package com.brirenix.hanju.media.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/** The toast over the player telling that a trial (of a paid level) is playing. */
public class VideoTrialToastView extends TextView {

    public VideoTrialToastView(Context context) {
        this(context, null);
    }

    public VideoTrialToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC000000);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setVisibility(GONE);
    }

    public void setToast(String toast) {
        setText(toast);
    }
}
