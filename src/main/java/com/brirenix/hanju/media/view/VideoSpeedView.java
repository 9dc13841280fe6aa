package com.brirenix.hanju.media.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The badge shown while the video plays faster (a long press): "x2 快进中" while playing, the same
 * greyed while paused.
 */
public class VideoSpeedView extends TextView {

    private boolean playing;

    public VideoSpeedView(Context context) {
        this(context, null);
    }

    public VideoSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("x2 快进中");
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setVisibility(GONE);
    }

    /** The player started or stopped playing. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        setAlpha(playing ? 1f : 0.5f);
    }

    public boolean isPlaying() {
        return playing;
    }
}
