package com.brirenix.tv.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brirenix.tv.b.VideoInfo;

/**
 * One control of the player (bar, panel, overlay), declared in the player's layout. When inflated
 * it fills itself with its own layout (getLayoutRes) and binds its views (initViews), after the
 * subclass's fields are set. The player feeds it through the update methods, which do nothing
 * unless a control overrides them, and hears its user actions through callback.
 */
public abstract class BaseController extends FrameLayout {

    protected ControllerListener callback;

    /** The same listener as callback, under the name some controls use. */
    protected ControllerListener controllerListener;

    /** What a panel tells the player of its own events (the callback's onActionEvent). */
    public interface EventListener {
        void onEvent(int action, android.os.Bundle data);
    }

    /** The callback, under the name the gift panel uses for its events; null without one. */
    protected EventListener eventListener;

    private boolean viewsInitialized;

    public BaseController(Context context) {
        super(context);
    }

    public BaseController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    /** Inflates and binds the control's views once; a control made in code calls it itself. */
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

    private ControllerPlayer player;

    /** The player this control belongs to; the callback when it is one, else a player of length 0. */
    protected ControllerPlayer getPlayer() {
        if (player != null) {
            return player;
        }
        if (callback instanceof ControllerPlayer) {
            return (ControllerPlayer) callback;
        }
        return new ControllerPlayer() {
            @Override
            public int getVideoLength() {
                return 0;
            }
        };
    }

    public void setPlayer(ControllerPlayer player) {
        this.player = player;
    }

    public void setCallback(ControllerListener callback) {
        this.callback = callback;
        this.controllerListener = callback;
        this.eventListener = callback == null ? null : callback::onActionEvent;
    }

    /** In use while attached to a window. */
    public boolean isActive() {
        return isAttachedToWindow();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showControls() {
        show();
    }

    public void hideControls() {
        hide();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    // --- what the player tells its controls; each control takes what it shows ---

    public void bindData(VideoInfo videoInfo) {
    }

    public void onVideoInfo(VideoInfo videoInfo) {
    }

    public void setVideoInfo(VideoInfo videoInfo) {
    }

    public void onStateChanged(VideoInfo videoInfo) {
    }

    public void updatePlayState(boolean isPlaying) {
    }

    public void setPlaying(boolean playing) {
    }

    /** Milliseconds played. */
    public void setCurrentProgress(int currentProgress) {
    }

    /** Played share, 0..100. */
    public void setProgress(float progress) {
    }

    /** Buffered share, 0..100. */
    public void setSecondProgress(int secondProgress) {
    }

    /** Milliseconds. */
    public void setVideoLength(int videoLength) {
    }

    /** The picture level shown (1 standard, 2 high, 3 super). */
    public void setType(int type) {
    }

    /** The picture level playing, marked in a list of levels. */
    public void setCurrentType(int type) {
    }

    /** Whether the video has this picture level to pick. */
    public void setTypeVisibility(int type, boolean visible) {
    }

    /** Same as hide: the panel leaves the screen. */
    public void dismiss() {
        hide();
    }
}
