/*
 * Turns the volume bar's position into a fraction and passes it to the settings controller, only
 * for changes the user made.
 */
package com.brirenix.hanju.media2.controller;

import android.widget.SeekBar;

/**
 * The volume bar (0..100): a user's change goes to the player as a fraction (0..1).
 */
class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {

    private final SettingsController controller;

    VolumeChangeListener(SettingsController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Float division: progress 37 gives 0.37f, and 100 gives 1.0f.
            controller.onVolumeChanged(progress / 100f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
