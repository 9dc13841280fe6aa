/*
 * Builds the player's bottom control bar from a layout with a play/pause icon, a seek bar, current
 * and total time labels and a fullscreen icon. User taps become numeric commands on mCallback: 0
 * for play/pause, and 15 with a "full" flag set to true for fullscreen. The player pushes state
 * back through setCurrentProgress, setVideoLength, setProgress, setSecondProgress and setSeekable.
 * Percent values are scaled onto a seek bar range of 0 to 100000. initViews assigns every view
 * field, so it must run before any of those setters.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ScreenUtils;
import com.brirenix.hanju.tv_library.media.TimeFormatter;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.b.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BottomControllerP extends AbsBottomController implements View.OnClickListener {

    protected ImageView playPauseIcon;
    protected SeekBar progressBar;
    protected TextView currentTimeText;
    private TextView durationText;

    public BottomControllerP(Context context) {
        super(context);
    }

    public BottomControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomControllerP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSeekable(boolean seekable) {
        // The flag only picks the icon: true shows the pause image and false the play image; the
        // seek bar itself is left unchanged here.
        int iconRes = seekable ? R.mipmap.player_ctrl_pause : R.mipmap.player_ctrl_play;
        playPauseIcon.setImageResource(iconRes);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_controller_bottom_p, this);

        playPauseIcon = findViewById(R.id.playPauseIcon_ImageView);
        // The tap is taken on the frame around the icon, and onClick checks this frame's id, not
        // the icon's.
        findViewById(R.id.bottom_play_pause_fl).setOnClickListener(this);

        progressBar = findViewById(R.id.seekAlarm_SeekBar);
        // A large maximum gives fine steps, so fractional percents still move the thumb.
        progressBar.setMax(100000);
        currentTimeText = findViewById(R.id.currentTime_TextView);
        durationText = findViewById(R.id.durationTime_TextView);

        setupSeekBar(progressBar);
        findViewById(R.id.fullscreenIcon_ImageView).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When fullscreen is blocked, a toast is shown and no command is sent; with no
                // callback, nothing is sent either.
                if (ScreenUtils.shouldBlockFullscreen((Activity)getContext())) {
                    ToastUtils2.show(R.string.cant_change_screen);
                } else if (mCallback != null) {
                    Bundle args = new Bundle();
                    args.putBoolean("full", true);
                    mCallback.onCommand(15, args);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public void init(VideoInfo info) {
        
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the play/pause frame is registered with this listener, and a tap on it with no
        // callback attached is still tracked.
        if (v.getId() == R.id.bottom_play_pause_fl && mCallback != null) {
            mCallback.onCommand(0, null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setCurrentProgress(long time) {
        // The time in milliseconds or seconds is as TimeFormatter expects; this method only
        // displays it.
        currentTimeText.setText(TimeFormatter.format(time));
    }

    @Override
    public void setProgress(float percent) {
        // percent is 0 to 100 and maps onto the 100000 range; 42.5 gives 42.5 * 100000 / 100 =
        // 42500.
        progressBar.setProgress((int)(percent * progressBar.getMax() / 100.0f));
    }

    @Override
    public void setSecondProgress(final int percent) {
        // Buffered progress uses the same scale, so 30 becomes a secondary progress of 30000.
        progressBar.setSecondaryProgress((int)(percent * progressBar.getMax() / 100.0f));
    }

    @Override
    public void setVideoLength(long time) {
        // Total length goes to the duration label, beside the current time set by
        // setCurrentProgress.
        durationText.setText(TimeFormatter.format(time));
    }

}
