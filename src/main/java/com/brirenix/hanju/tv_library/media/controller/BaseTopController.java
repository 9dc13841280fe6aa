package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The top bar: title and buttons. Clicks go to controllerCallback (the same player callback).
 */
public abstract class BaseTopController extends BaseMediaController {

    protected MediaControllerCallback controllerCallback;

    public BaseTopController(Context context) {
        super(context);
    }

    public BaseTopController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTopController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCallback(MediaControllerCallback callback) {
        super.setCallback(callback);
        this.controllerCallback = callback;
    }

    /** The cast button: the player shows its device list. */
    protected void onDlnaClick() {
        if (controllerCallback != null) {
            controllerCallback.onDlnaClick();
        }
    }

    public abstract void setTitle(String title);
}
