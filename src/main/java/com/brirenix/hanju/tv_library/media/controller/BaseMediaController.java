package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.controller.ControllerListener;

/**
 * One part of the player's controls, declared in the player's layout (a player control, so it
 * inflates and binds its views as BaseController does: getLayoutRes, then initViews). Clicks go
 * to the player through callback, which may be null.
 */
public abstract class BaseMediaController extends com.brirenix.tv.controller.BaseController {

    protected MediaControllerCallback callback;

    /** The player view's listener when the controller sits in a view that speaks action codes. */
    protected ControllerListener controllerListener;

    public BaseMediaController(Context context) {
        super(context);
    }

    public BaseMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    protected abstract int getLayoutRes();

    protected abstract void initViews();

    public void setCallback(MediaControllerCallback callback) {
        this.callback = callback;
    }

    public MediaControllerCallback getCallback() {
        return callback;
    }

    public void setCallback(ControllerListener listener) {
        super.setCallback(listener);
        this.controllerListener = listener;
        // a player view that also hears the older controllers' callbacks gets them as well
        if (listener instanceof MediaControllerCallback) {
            setCallback((MediaControllerCallback) listener);
        }
    }

    /** Tells the player view an action code with its data; nothing happens without a listener. */
    public void sendAction(int action, Bundle data) {
        if (controllerListener != null) {
            controllerListener.onActionEvent(action, data);
        }
    }

    public void showControls() {
        show();
    }

    public void hideControls() {
        hide();
    }

    /** The video the player shows now; a controller takes what it displays. */
    public void setVideoInfo(VideoInfo videoInfo) {
    }

    public void bindData(VideoInfo videoInfo) {
        setVideoInfo(videoInfo);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Same as hide: the panel leaves the screen. */
    public void dismiss() {
        hide();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
