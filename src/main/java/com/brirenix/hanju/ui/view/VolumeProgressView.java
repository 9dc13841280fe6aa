package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A thin volume bar over a player: the volume keys turn the music volume up or down one step and
 * the bar shows the level; it goes a second after the key is let go.
 */
public class VolumeProgressView extends FrameLayout {

    private static final long HIDE_DELAY_MS = 1000;

    private final ProgressBar mProgressBar;
    private final AudioManager mAudioManager;
    private final Runnable mHide = () -> setVisibility(GONE);

    public VolumeProgressView(Context context) {
        super(context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        setVisibility(GONE);
    }

    /** Stops the pending hide when the owner goes. */
    public void bindLifecycleOwner(LifecycleOwner owner) {
        if (owner == null) {
            return;
        }
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    releaseView();
                }
            }
        });
    }

    /** A volume key: one step up or down, shown on the bar. Other keys: false. */
    public boolean handleKeyDown(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        if (mAudioManager == null) {
            return false;
        }
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        mProgressBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mProgressBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        removeCallbacks(mHide);
        setVisibility(VISIBLE);
        return true;
    }

    /** The key was let go: the bar goes a moment later. */
    public void handleKeyUp() {
        removeCallbacks(mHide);
        postDelayed(mHide, HIDE_DELAY_MS);
    }

    /** The bar goes now. */
    public void releaseView() {
        removeCallbacks(mHide);
        setVisibility(GONE);
    }
}
