package com.brirenix.tv.controller;

/**
 * The player's state overlay as the player views see it: they put it into a state (0 idle, the
 * same numbers as its setState) and give it the listener that hears its clicks (replay, back).
 */
public interface StateController {

    void setState(int state);

    void setCallback(ControllerListener listener);

    /** The views shown when the video ends (next episode picture and text, the end text). */
    default void setCompleteViews(android.view.View layout, android.widget.ImageView nextImage,
                                  android.widget.TextView nextText, android.widget.TextView text) {
    }
}
