/*
 * Settings panel with volume and brightness seek bars. User drags are forwarded through mCallback
 * as events 8 and 9, and show() fills both bars from the current volume and brightness read
 * through VolumeUtils and BrightnessUtil.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.brirenix.hanju.R;
import com.brirenix.tv.BrightnessUtil;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.VolumeUtils;
import com.brirenix.tv.b.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SettingsController extends BaseController {

    private SeekBar volumeSeekBar;
    private SeekBar brightnessSeekBar;

    public SettingsController(Context context) {
        super(context);
    }

    public SettingsController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo param) {
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_controller_settings, this);
        volumeSeekBar = findViewById(R.id.seek_volume);
        brightnessSeekBar = findViewById(R.id.seek_brightness);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only user-driven changes are sent, so the setProgress calls in show() do not
                // come back as events. Example: progress 75 sends a volume of 0.75.
                if (mCallback != null && b) {
                    Bundle args = new Bundle();
                    args.putFloat("volume", progress / 100f);
                    mCallback.onEvent(8, args);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Values below 25 are dropped, e.g. a drag to 20 sends nothing, while 25 and above
                // go out as raw progress.
                if (mCallback != null && b && progress >= 25) {
                    Bundle args = new Bundle();
                    args.putInt("bright", progress);
                    mCallback.onEvent(9, args);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The cast truncates, e.g. a volume of 0.378 becomes progress 37.
        float volume = VolumeUtils.getVolume(getContext());
        volumeSeekBar.setProgress((int)(100 * volume));
        // Needs an Activity context, because any other context fails this cast with a
        // ClassCastException; the brightness is truncated to an int progress.
        float brightness = BrightnessUtil.getBrightness((Activity) getContext());
        brightnessSeekBar.setProgress((int)brightness);
    }
}
