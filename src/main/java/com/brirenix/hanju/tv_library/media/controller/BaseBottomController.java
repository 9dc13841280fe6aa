package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bottom bar: play/pause, progress, times, level and episode buttons. Times are in
 * milliseconds, progress in 0..100.
 */
public abstract class BaseBottomController extends BaseMediaController {

    public BaseBottomController(Context context) {
        super(context);
    }

    public BaseBottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBottomController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The level shown on the level button. */
    public abstract int getType();

    /** A local (cached) video: the level shows but can't be changed. */
    public abstract void setLocalType(int type);

    public abstract void setPlaying(boolean playing);

    public abstract void setCurrentProgress(int currentTime);

    public abstract void setProgress(float progress);

    public abstract void setSecondProgress(int progress);

    public abstract void setType(int type);

    public abstract void setVideoLength(int videoLength);

    /** The user started dragging the progress bar. */
    public void onSeekStart() {
        if (callback != null) {
            callback.onSeekStart();
        }
    }

    /** The user let go of the progress bar at this progress (0..100). */
    public void onSeekTo(float progress) {
        if (callback != null) {
            callback.onSeekTo(progress);
        }
    }
}
