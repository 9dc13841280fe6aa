package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The volume and brightness panel. The player sets the levels shown; the user's changes go to
 * callback (through onVolumeChanged / onBrightnessChanged here).
 */
public abstract class BaseSettingsController extends BaseMediaController {

    public BaseSettingsController(Context context) {
        super(context);
    }

    public BaseSettingsController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSettingsController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Window brightness, 0..255. */
    public abstract void setBrightness(int brightness);

    /** Volume as a fraction, 0..1. */
    public abstract void setVolume(float volume);

    public void onVolumeChanged(float volume) {
        if (callback != null) {
            callback.onVolumeChanged(volume);
        }
    }

    public void onBrightnessChanged(int brightness) {
        if (callback != null) {
            callback.onBrightnessChanged(brightness);
        }
    }
}
