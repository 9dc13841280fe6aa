package com.brirenix.tv.controller;

/**
 * What a control may read from the player it belongs to.
 */
public interface ControllerPlayer {

    /** The video's length in milliseconds (0 while unknown). */
    int getVideoLength();
}
