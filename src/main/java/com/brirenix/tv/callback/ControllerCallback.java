package com.brirenix.tv.callback;

import android.os.Bundle;

/**
 * What a controller tells the video view it sits in. Every event goes through
 * onControllerEvent(code, extras); the other names are the same call.
 */
public interface ControllerCallback {

    void onControllerEvent(int code, Bundle extra);

    int[] getVideoViewWidthAndHeight();

    void onVolumeChanged(float volume);

    void onLockChanged(boolean locked);

    void onPlayStateChanged(boolean isPlay);

    default void onEvent(int code, Bundle extra) {
        onControllerEvent(code, extra);
    }

    default void onCommand(int code, Bundle extra) {
        onControllerEvent(code, extra);
    }

    default void onAction(int code, Bundle extra) {
        onControllerEvent(code, extra);
    }

    default void onControlEvent(int code, Bundle extra) {
        onControllerEvent(code, extra);
    }

    default void onNotify(int code, Bundle extra) {
        onControllerEvent(code, extra);
    }

    default void onCallback(int code, Bundle extra) {
        onControllerEvent(code, extra);
    }

    default void onOperate(int code, Bundle extra) {
        onControllerEvent(code, extra);
    }
}
