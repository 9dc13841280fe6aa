/*
 * A panel with two seek bars for volume and brightness. Drag changes go out through the
 * VolumeChangeListener and BrightnessChangeListener, which get this controller. The setters move
 * the bars to values pushed in from outside.
 */
package com.brirenix.hanju.media2.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.brirenix.hanju.R;
import com.brirenix.tv.b.VideoInfo;

/**
 * A controller, which sets the volume and brightness of video player.
 */
public class SettingsController extends com.brirenix.tv.controller.SettingsController {
    private SeekBar volumeBar;
    private SeekBar brightnessBar;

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
    protected int getLayoutRes() {
        return R.layout.video_settings_layout;
    }

    @Override
    protected void initViews() {
        volumeBar = findViewById(R.id.volume_seek_bar);
        brightnessBar = findViewById(R.id.brightness_seek_bar);
        volumeBar.setOnSeekBarChangeListener(new VolumeChangeListener(this));

        brightnessBar.setOnSeekBarChangeListener(new BrightnessChangeListener(this));
    }

    @Override
    public void setBrightness(int brightness) {
        // Brightness is applied as the progress value directly, with no scaling.
        brightnessBar.setProgress(brightness);

    }

    @Override
    public void setVolume(float volume) {
        // Volume arrives as a fraction and is scaled to percent and truncated. For example, 0.5
        // gives 50 and 0.755 gives 75.
        volumeBar.setProgress((int)(volume*100));
    }

    @Override
    public void onVideoInfo(VideoInfo videoInfo) {

    }
}
