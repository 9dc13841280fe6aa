package com.brirenix.hanju.gift.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Shows the current frame of an AnimateImageView and schedules the next one after frameDuration.
 * Past the last frame it starts again when looping, else it stops the view.
 */
class AnimateFrameTask implements Runnable {

    private final AnimateImageView view;

    AnimateFrameTask(AnimateImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (!view.playing || view.sources == null || view.sources.isEmpty()) {
            return;
        }
        if (view.index >= view.sources.size()) {
            if (view.loop) {
                view.index = 0;
            } else {
                view.stop();
                return;
            }
        }
        Bitmap frame = BitmapFactory.decodeFile(view.sources.get(view.index));
        view.setImageBitmap(frame);
        view.index++;
        view.handler.postDelayed(this, view.frameDuration);
    }
}
