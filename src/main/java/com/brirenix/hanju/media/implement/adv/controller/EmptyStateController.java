/*
 * Serves as a state controller that draws nothing: it gets a fully transparent background, and it
 * ignores both video info and state changes.
 */
package com.brirenix.hanju.media.implement.adv.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.b.VideoInfo;

public class EmptyStateController extends AbsStateController {

    public EmptyStateController(Context context) {
        super(context);
    }

    public EmptyStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // Alpha byte 0x00 makes the colour fully transparent, so the player shows through.
        setBackgroundColor(0x00ffffff);
    }

    @Override
    public void init(VideoInfo info) {
        
    }

    @Override
    protected void onStateChanged(int newState, boolean isFullscreen) {
        
    }

}
