package com.brirenix.tv.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

/**
 * A settings panel of the player. The player sets the volume (0..1) and brightness (0..255)
 * shown; the user's changes go to the player as action 8 ("volume") and 9 ("bright").
 */
public abstract class SettingsController extends BaseController {

    public SettingsController(Context context) {
        super(context);
    }

    public SettingsController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBrightness(int brightness) {
    }

    public void setVolume(float volume) {
    }

    public void onVolumeChanged(float volume) {
        if (callback != null) {
            Bundle data = new Bundle();
            data.putFloat("volume", volume);
            callback.onActionEvent(8, data);
        }
    }

    public void onBrightnessChanged(int brightness) {
        if (callback != null) {
            Bundle data = new Bundle();
            data.putInt("bright", brightness);
            callback.onActionEvent(9, data);
        }
    }
}
