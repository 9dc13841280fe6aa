package com.brirenix.hanju.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.brirenix.hanju.media.implement.bridge.VideoBridge;
import com.brirenix.tv.view.ControllerVideoView;

/**
 * The thin seek bar along the bottom of a vertical full-screen video: it shows how far the video
 * has played, and dragging it seeks the video of its owner view.
 */
public class VerticalFullScreenVideoSeekBar extends SeekBar {

    private static final int MAX = 1000;
    private ControllerVideoView mOwner;
    private boolean mTracking;

    public VerticalFullScreenVideoSeekBar(Context context) {
        this(context, null);
    }

    public VerticalFullScreenVideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(MAX);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTracking = true;
                VideoBridge<?> bridge = bridge();
                if (bridge != null) {
                    bridge.onSeekStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                VideoBridge<?> bridge = bridge();
                if (bridge != null) {
                    // the bridge takes a percent of the video
                    bridge.onSeekEnd(seekBar.getProgress() * 100f / MAX);
                }
            }
        });
    }

    public void setOwner(ControllerVideoView owner) {
        mOwner = owner;
    }

    private VideoBridge<?> bridge() {
        return mOwner != null ? mOwner.getVideoBridge() : null;
    }

    /** Shows the place reached (ms) of a video of duration (ms). */
    public void updateProgress(long position, long duration) {
        if (mTracking) {
            return;
        }
        setProgress(duration > 0 ? (int) (position * MAX / duration) : 0);
    }
}
