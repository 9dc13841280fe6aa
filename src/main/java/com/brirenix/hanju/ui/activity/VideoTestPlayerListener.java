/*
 * Turns the player controller's events into calls on the video test screen's danmaku view and
 * danmaku sender. Each view call first checks that the view exists and is prepared, so an event
 * that comes before preparation leaves the view untouched.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;

import com.brirenix.hanju.media2.VideoPlayerController;

/**
 * Keeps VideoTestActivity's danmaku in step with its player: a new video clears them, playing
 * starts them at the play position and loads the server's danmaku from there, pause and stop
 * pause them, a seek moves them.
 */
class VideoTestPlayerListener implements VideoPlayerController.DanmakuEventListener {

    private final VideoTestActivity activity;

    VideoTestPlayerListener(VideoTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetup() {
        if (activity.danmakuView != null) {
            activity.danmakuView.removeAllDanmakus(true);
        }
    }

    @Override
    public void onReceiveCommand(String action, int position, Bundle extras) {
        // The extras name the episode by "sid" and "serialNo" (0 when absent), and they are set
        // before the seek below, so the sender loads for this video.
        if (extras != null) {
            activity.danmakuSender.setVideo(extras.getString("sid"), extras.getInt("serialNo", 0));
        }
        if (activity.danmakuView != null && activity.danmakuView.isPrepared()) {
            activity.danmakuView.start(position);
        }
        // The server is asked only while danmaku are shown; these seeks pass true where the draw
        // clock's passes false.
        if (activity.danmakuShown) {
            activity.danmakuSender.seek(position, true);
        }
    }

    @Override
    public void onShow() {
        // Only a paused view is resumed, so a running one is left as it is.
        if (activity.danmakuView != null && activity.danmakuView.isPrepared()
                && activity.danmakuView.isPaused()) {
            activity.danmakuView.resume();
        }
    }

    @Override
    public void onHide() {
        pauseDanmaku();
    }

    @Override
    public void onSuspend() {
        pauseDanmaku();
    }

    @Override
    public void onPositionSync(int position) {
        if (activity.danmakuView != null && activity.danmakuView.isPrepared()) {
            activity.danmakuView.seekTo((long) position);
        }
        if (activity.danmakuShown) {
            activity.danmakuSender.seek(position, true);
        }
    }

    /**
     * Shared by hide and suspend; a view that is not yet prepared is skipped.
     */
    private void pauseDanmaku() {
        if (activity.danmakuView != null && activity.danmakuView.isPrepared()) {
            activity.danmakuView.pause();
        }
    }
}
