/*
 * Portrait bottom bar for the player. It shows elapsed and total time, a seek bar with primary and
 * secondary progress, a play/pause button and a full-screen button. initViews wires the views, and
 * the base class's setters push progress and times into them. Clicks become numbered commands
 * through the inherited mCallback when it is set, then are reported to Sensors Data tracking. init
 * does nothing with the video data.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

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

public class SeriesShortBottomControllerP extends AbsBottomController implements View.OnClickListener {
    protected ImageView playIcon;
    protected TextView currentTime;
    private TextView durationText;
    protected SeekBar seekBar;

    public SeriesShortBottomControllerP(Context context) {
        super(context);
    }

    public SeriesShortBottomControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesShortBottomControllerP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo data) {

    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_controller_bottom_p, this);
        playIcon = findViewById(R.id.playPauseIcon_ImageView);
        findViewById(R.id.bottom_play_pause_fl).setOnClickListener(this);
        seekBar = findViewById(R.id.seekAlarm_SeekBar);
        // A max of 100000 gives fine steps when setProgress and setSecondProgress scale
        // percentages onto the bar.
        seekBar.setMax(100000);
        currentTime = findViewById(R.id.currentTime_TextView);
        durationText = findViewById(R.id.durationTime_TextView);

        // The base class's setupSeekBar gets the bar after its max is already 100000.
        setupSeekBar(seekBar);

        findViewById(R.id.fullscreenIcon_ImageView).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // getContext() is cast to Activity, so this controller must sit in an Activity
                // context. When full screen is disabled, a toast is shown and no command is sent.
                if (ScreenUtils.isFullScreenDisabled((Activity) getContext())) {
                    ToastUtils2.show(R.string.cant_change_screen);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mCallback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("full", true);
                    // The command carries "full" set to true.
                    mCallback.onCommand(15, bundle);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the play/pause frame is registered with this listener; any other id just reaches
        // the tracking call.
        if (view.getId() == R.id.bottom_play_pause_fl) {
            if (mCallback != null) {
                mCallback.onCommand(0, null);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void setCurrentProgress(long time) {
        currentTime.setText(TimeFormatter.format(time));
    }

    @Override
    public void setProgress(float length) {
        // length is a percentage: 37.5 gives 100000 * 37.5 / 100 = 37500, and the float result is
        // truncated to int.
        seekBar.setProgress((int) (seekBar.getMax() * length / 100));
    }

    @Override
    public void setSecondProgress(int intProgress) {
        // intProgress is a whole percentage: 42 gives 42000, with the division done in float
        // before the cast.
        seekBar.setSecondaryProgress((int) (seekBar.getMax() * intProgress / 100f));
    }

    @Override
    public void setVideoLength(long totalTime) {
        durationText.setText(TimeFormatter.format(totalTime));
    }

    @Override
    public void setSeekable(boolean enabled) {
        // enabled shows the pause image, otherwise the play image; the seek bar itself is not
        // touched.
        int res = enabled ? R.mipmap.player_ctrl_pause : R.mipmap.player_ctrl_play;
        playIcon.setImageResource(res);
    }
}
