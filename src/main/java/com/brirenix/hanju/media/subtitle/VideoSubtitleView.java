package com.brirenix.hanju.media.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The subtitle line over the video. Its text is larger in display mode 0 (the small portrait
 * player gets the smaller size).
 */
public class VideoSubtitleView extends TextView {

    public VideoSubtitleView(Context context) {
        this(context, null);
    }

    public VideoSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setShadowLayer(2f, 1f, 1f, Color.BLACK);
        updateMode(false);
    }

    /** @param large true for the larger subtitle size */
    public void updateMode(boolean large) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, large ? 18 : 14);
    }

    public void setSubtitle(CharSequence text) {
        setText(text);
    }
}
