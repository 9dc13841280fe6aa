package com.brirenix.tv.controller;

/**
 * An extra panel a player view keeps in its list of controllers: it is told the listener, shown
 * and hidden with the other panels, and reports whether it is in use (attached to a window).
 */
public interface IController {

    void setCallback(ControllerListener listener);

    void showControls();

    void hideControls();

    boolean isActive();
}
