/*
 * Shows the player settings panel with volume and brightness seek bars. User drags go to
 * VolumeSeekListener and BrightnessSeekListener, which receive this controller, while the player
 * pushes current values back through setVolume and setBrightness. initViews must run before either
 * setter, because both use the seek bars assigned there.
 */
package com.brirenix.hanju.media.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.brirenix.hanju.R;
import com.brirenix.hanju.tv_library.media.controller.BaseSettingsController;

public class SettingsController extends BaseSettingsController {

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
    protected int getLayoutRes() {
        return R.layout.video_settings_layout;
    }

    @Override
    protected void initViews() {
        volumeSeekBar = findViewById(R.id.volume_seek_bar);
        brightnessSeekBar = findViewById(R.id.brightness_seek_bar);
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
    }

    @Override
    public void setBrightness(int brightness) {
        // The brightness is passed to the seek bar unchanged, with no scaling.
        brightnessSeekBar.setProgress(brightness);
    }

    @Override
    public void setVolume(float volume) {
        // The volume is scaled to a 0 to 100 progress: 0.35 becomes 35. The cast truncates, so
        // 0.999 becomes 99.
        volumeSeekBar.setProgress((int) (volume * 100));
    }
}
