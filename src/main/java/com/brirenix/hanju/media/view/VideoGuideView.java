/*
 * Shows centred white text on a translucent dark background and starts gone. show and hide only
 * switch its visibility, and the click listener calls hide, so any tap on the guide dismisses it.
 * No listener is told of either change.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The player's gesture guide (swipe to seek, volume and brightness), laid over the video; a tap
 * closes it.
 */
public class VideoGuideView extends TextView {

    public VideoGuideView(Context context) {
        this(context, null);
    }

    public VideoGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xB3000000);
        setText("左右滑动调节进度\n左侧上下滑动调节亮度，右侧上下滑动调节音量");
        // Setting a click listener makes the view clickable, so while it is shown it takes the
        // taps and they do not reach the video beneath.
        setOnClickListener(v -> {
            hide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
