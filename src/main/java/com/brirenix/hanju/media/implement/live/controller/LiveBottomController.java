/*
 * Builds the live-stream bottom bar from its layout: a seek bar disabled from the start, a
 * play/pause toggle whose taps reach the player callback as event 0, and a label for the current
 * position. initViews assigns the icon and time label, so setSeekable and setCurrentProgress need
 * it to have run first. Each click is also reported to the Sensors Data analytics helper.
 */
package com.brirenix.hanju.media.implement.live.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.tv_library.media.TimeFormatter;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.b.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Live bottom controller.
 *
 */
public class LiveBottomController extends AbsBottomController implements View.OnClickListener {

    private ImageView playPauseIcon;
    private TextView currentTimeView;

    public LiveBottomController(Context context) {
        super(context);
    }

    public LiveBottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveBottomController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public void setSeekable(boolean isSeekable) {
        // A seekable stream shows the pause icon and a non-seekable one shows the playing icon.
        int resId = isSeekable ? R.drawable.player_pause_icon : R.drawable.player_playing_icon;
        playPauseIcon.setImageResource(resId);
    }

    @Override
    public void init(VideoInfo videoInfo) {
        // Nothing
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.player_live_bottom_controller, this);
        playPauseIcon = findViewById(R.id.player_bottom_pause_icon);
        findViewById(R.id.player_bottom_pause_layout).setOnClickListener(this);
        ((SeekBar) findViewById(R.id.player_bottom_seek)).setEnabled(false);
        currentTimeView = findViewById(R.id.player_bottom_current);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.player_bottom_pause_layout) {
            if (mCallback != null) {
                mCallback.onEvent(0, null);
            }
        }
        // Runs for every click, whether or not a callback was set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setCurrentProgress(long progress) {
        // Only the time label changes; the disabled seek bar's position isn't touched.
        currentTimeView.setText(TimeFormatter.format(progress));
    }
}
