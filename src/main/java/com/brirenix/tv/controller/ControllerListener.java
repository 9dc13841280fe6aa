package com.brirenix.tv.controller;

import android.os.Bundle;

/**
 * How a player control (gen-2 controllers, declared in the player's layout) tells the player
 * what the user did: an action code and its data. Codes are the player's (for example 0
 * play/pause, 1 seek with "progress", 19 level with "level").
 */
public interface ControllerListener {

    void onActionEvent(int action, Bundle data);

    /** Same as onActionEvent; some controls call it under this name. */
    default void onControllerEvent(int action, Bundle data) {
        onActionEvent(action, data);
    }
}
