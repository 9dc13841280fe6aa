/*
 * Plays a list of frame sources as a timed animation: setSources, then setDuration, then start
 * posts frameTask on handler, while stop removes it and clears the image. playing tells callers
 * whether a run is active.
 */
package com.brirenix.hanju.gift.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

public class AnimateImageView extends ImageView {

    List<String> sources;

    int index;

    int frameDuration = 50;

    Handler handler;

    Runnable frameTask;

    boolean loop = false;

    boolean playing = false;

    public AnimateImageView(Context context) {
        super(context);
        handler = new Handler();
        frameTask = new AnimateFrameTask(this);
    }

    public AnimateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        frameTask = new AnimateFrameTask(this);
    }

    public AnimateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
        frameTask = new AnimateFrameTask(this);
    }

    public void setSources(List<String> sources) {
        this.sources = sources;
    }

    public void setDuration(int duration) {
        // Needs setSources first, because sources is read without a null check. The total is split
        // evenly with integer division, so 1000 over 30 frames gives 33 per frame. An empty list
        // falls back to 50.
        if (sources.size() > 0) {
            frameDuration = duration/sources.size();
        } else {
            frameDuration = 50;
        }
    }

    public void start() {
        // A null or empty list makes start do nothing, so playing stays false.
        if (sources != null && sources.size() > 0) {
            index = 0;
            playing = true;
            handler.post(frameTask);
        }
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(frameTask);
        setImageDrawable(null);
    }

    public boolean isPlaying() {
        return playing;
    }

}
