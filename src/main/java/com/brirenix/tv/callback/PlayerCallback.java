package com.brirenix.tv.callback;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * What the video view tells the player behind it: surface, gestures and the users' commands from
 * the controllers. Every method does nothing unless the player overrides it.
 */
public interface PlayerCallback {

    default void onViewSizeChanged(int width, int height) {
    }

    default void onSurfaceAvailable(SurfaceTexture surface) {
    }

    default void onSurfaceDestroyed() {
    }

    default void onAudioFocusLost() {
    }

    default void onLockStateChanged(boolean locked) {
    }

    default void onControlsTimeout(boolean byUser) {
    }

    default void onControllerVisibilityChanged(boolean visible) {
    }

    default void onDefinitionChanged(int definition, Bundle extra) {
    }

    default void onRetry() {
    }

    default void onStateChanged(int state) {
    }

    default void onProgressUpdated() {
    }

    /** progress in percent of the video */
    default void onSeekProgress(float progress) {
    }

    default void onSeekDelta(int type, int deltaMillis) {
    }

    default void onSeekStart() {
    }

    /** progress in percent, or -1 when the seek was given up */
    default void onSeekEnd(float progress) {
    }

    /** position: the episode index (-1: the same); level: the quality (-1: the same) */
    default void onSourceChanged(int position, int level, boolean isTrial) {
    }

    default void onReplayRequested() {
    }

    default void onSettingsRequested() {
    }

    default void onSkipRequested() {
    }

    default void onResizeRequested() {
    }

    default void onSubtitleSelected(String sid) {
    }

    default void onFullScreenChanged(boolean fullScreen) {
    }

    default void onSpeedChanged(float speed, String from) {
    }

    default void onPriorityChanged(int priority) {
    }

    default void onPriorityReset(int priority) {
    }

    default void onFillViewChanged(boolean fillView) {
    }

    default void onShortcutMenuRequested() {
    }

    default void onExitRequested() {
    }

    default void onTap() {
    }

    default void onSingleTap(MotionEvent e) {
    }

    default void onGesture(int type) {
    }

    default void onGestureResult(int type, int value) {
    }

    default void onLongPress(MotionEvent e) {
    }

    default void onLongPressEnd() {
    }

    /** volume 0..1 */
    default void setVolume(float volume) {
    }

    /** Jump to another episode (as onSourceChanged). */
    default void jumpTo(int position, int level, boolean isTrial) {
        onSourceChanged(position, level, isTrial);
    }

    /** Play from another source of the same episode (as event 104). */
    default void onSwitchSource() {
        onSourceChanged(-1, -1, false);
    }
}
