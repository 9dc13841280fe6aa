package com.brirenix.hanju.media.controller;

import android.widget.SeekBar;

/**
 * The bottom bar's progress bar: a drag start pauses updates (the player hears onSeekStart) and
 * the release seeks to where the thumb was let go (0..100).
 */
class ProgressListener implements SeekBar.OnSeekBarChangeListener {

    private final BottomController controller;

    ProgressListener(BottomController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        controller.onSeekStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controller.onSeekTo(seekBar.getProgress());
    }
}
