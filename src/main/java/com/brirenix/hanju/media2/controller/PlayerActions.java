package com.brirenix.hanju.media2.controller;

/**
 * The action codes the player's controls send to the player view (ControllerListener), with the
 * keys of their data.
 */
public final class PlayerActions {

    private PlayerActions() {
    }

    /** Center play button. */
    public static final int CENTER_PLAY = 0;
    /** Seek, "point": the position (ms). */
    public static final int SEEK = 1;
    /** Replay after an error or the end. */
    public static final int REPLAY = 2;
    /** Back from the error view: the screen closes. */
    public static final int ERROR_BACK = 3;
    /** The level button: "level", the level shown now; opens the level list. */
    public static final int LEVEL_CLICK = 4;
    /** The episode button: opens the episode list. */
    public static final int SELECT_CLICK = 5;
    /** An episode picked in the list: "index". */
    public static final int SELECT_VIDEO = 6;
    /** The next episode (end view). */
    public static final int NEXT = 7;
    /** Start/pause, "stop": true when it played (so the click pauses). */
    public static final int START_PAUSE = 8;
    /** The download button: opens the download panel. */
    public static final int DOWNLOAD_CLICK = 9;
    /** The settings button: opens the settings panel. */
    public static final int SETTINGS_CLICK = 10;
    /** Share. */
    public static final int SHARE = 13;
    /** Volume, "volume": 0..1. */
    public static final int VOLUME = 15;
    /** Brightness, "bright": 10..255. */
    public static final int BRIGHTNESS = 16;
    /** A level picked, "level". */
    public static final int LEVEL_SELECT = 19;
    /** The danmaku input closed. */
    public static final int DANMAKU_INPUT_CLOSE = 22;
    /** A danmaku sent. */
    public static final int DANMAKU_SENT = 23;
    /** The gift board. */
    public static final int GIFT = 100;
    /** The gift panel shows. */
    public static final int GIFT_SHOWN = 101;
}
