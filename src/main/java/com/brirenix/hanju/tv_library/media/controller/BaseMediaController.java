package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * One part of the player's controls, declared in the player's layout. Once inflated it fills
 * itself with its own layout (getLayoutRes) and binds its views (initViews); subclass fields are
 * set by then. Clicks go to the player through callback, which may be null.
 */
public abstract class BaseMediaController extends FrameLayout {

    protected MediaControllerCallback callback;

    private boolean viewsInitialized;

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

    /** Inflates and binds the controller's views once; a controller made in code calls it itself. */
    public final void ensureViews() {
        if (viewsInitialized) {
            return;
        }
        viewsInitialized = true;
        int layoutRes = getLayoutRes();
        if (layoutRes != 0) {
            LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        }
        initViews();
    }

    protected abstract int getLayoutRes();

    protected abstract void initViews();

    public void setCallback(MediaControllerCallback callback) {
        this.callback = callback;
    }

    public MediaControllerCallback getCallback() {
        return callback;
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
