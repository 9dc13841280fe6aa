package com.brirenix.hanju.tv_library.media.controller;

/**
 * What the player's controllers ask of the player view they sit in. Each controller calls only
 * the methods of its own part (top bar, bottom bar, level list, settings, episode list ...).
 */
public interface MediaControllerCallback {

    // top bar
    void onDownloadClick();

    void onShareClick();

    void onDanmakuSettingsClick();

    void onSettingsClick();

    void onDlnaClick();

    // bottom bar
    void onCenterPlayClick();

    /** @param playing whether the video plays now (so the click asks to pause) */
    void onPlayPauseClick(boolean playing);

    void onDanmakuToggle(boolean enabled);

    /** The level button was clicked while showing this level. */
    void onTypeClick(int type);

    void onSelectVideoClick();

    /** The user started dragging the progress bar. */
    void onSeekStart();

    /** The user let go of the progress bar at this progress (0..100). */
    void onSeekTo(float progress);

    // level list
    void onTypeSelected(int type);

    // settings
    /** Volume as a fraction (0..1). */
    void onVolumeChanged(float volume);

    /** Window brightness (0..255). */
    void onBrightnessChanged(int brightness);

    // episode list
    void onVideoSelected(int index);

    // state overlay
    void onReplayClick();

    void onNextClick();

    /** A panel asks to be closed (its controller type). */
    void hideController(int controllerType);
}
