/*
 * Forwards each brightness bar move the user makes to SettingsController.onBrightnessChanged, and
 * ignores moves made from code.
 */
package com.brirenix.hanju.media.controller;

import android.widget.SeekBar;

/**
 * The brightness bar (0..255): a user's change goes to the player as is.
 */
class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final SettingsController controller;

    BrightnessSeekListener(SettingsController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is false when the bar is set from code, so setting the bar that way does not
        // send a change back to the player.
        if (fromUser) {
            controller.onBrightnessChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
