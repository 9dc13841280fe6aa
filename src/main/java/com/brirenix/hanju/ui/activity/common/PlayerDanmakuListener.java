/*
 * Each player event goes first to the screen's own hook, then to the danmaku controller, and,
 * while danmaku are shown, to the danmaku view. The controller and view may be null and are
 * checked on every call, and the controller is only started, resumed, paused or moved once it
 * reports prepared.
 */
package com.brirenix.hanju.ui.activity.common;

import android.os.Bundle;

import com.brirenix.hanju.media2.VideoPlayerController;

/**
 * Keeps the screen's danmaku in step with the player: a new video clears them, playing starts
 * them at the play position and loads the server's danmaku from there, pause and stop pause
 * them, a seek moves them. Each step also reaches the screen's overlay hooks.
 */
class PlayerDanmakuListener implements VideoPlayerController.DanmakuEventListener {

    private final DanmakuActivity activity;

    PlayerDanmakuListener(DanmakuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetup() {
        activity.onSetupOverlay();
        if (activity.danmakuController != null) {
            activity.danmakuController.removeAllDanmakus(true);
        }
    }

    @Override
    public void onReceiveCommand(String action, int position, Bundle extras) {
        // The extras carry the video's sid and serialNo; the view is pointed at that video before
        // the seek below loads danmaku for it.
        if (extras != null && activity.danmakuView != null) {
            activity.danmakuView.setVideo(extras.getString("sid"), extras.getInt("serialNo", 0));
        }
        // The screen's hook always gets a Bundle, an empty one when the player sent none.
        activity.onReceiveCommand(action, position, extras == null ? new Bundle() : extras);
        if (activity.danmakuController != null && activity.danmakuController.isPrepared()) {
            activity.danmakuController.start(position);
        }
        if (activity.danmakuShown && activity.danmakuView != null) {
            activity.danmakuView.seek(position, true);
        }
    }

    @Override
    public void onShow() {
        activity.onShowOverlay();
        // Resumes only a prepared, paused controller, so showing the overlay while danmaku already
        // run leaves them alone.
        if (activity.danmakuController != null && activity.danmakuController.isPrepared()
                && activity.danmakuController.isPaused()) {
            activity.danmakuController.resume();
        }
    }

    @Override
    public void onHide() {
        activity.onHideOverlay();
        pauseDanmaku();
    }

    @Override
    public void onSuspend() {
        activity.onSuspendOverlay();
        pauseDanmaku();
    }

    @Override
    public void onPositionSync(int position) {
        activity.onPositionSync(position);
        if (activity.danmakuController != null && activity.danmakuController.isPrepared()) {
            // The int position is widened to long for seekTo; no value is lost.
            activity.danmakuController.seekTo((long) position);
        }
        if (activity.danmakuShown && activity.danmakuView != null) {
            activity.danmakuView.seek(position, true);
        }
    }

    /**
     * Shared by onHide and onSuspend; an unprepared controller is left as it is.
     */
    private void pauseDanmaku() {
        if (activity.danmakuController != null && activity.danmakuController.isPrepared()) {
            activity.danmakuController.pause();
        }
    }
}
