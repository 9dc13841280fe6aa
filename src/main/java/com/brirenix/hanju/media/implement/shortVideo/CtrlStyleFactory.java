package com.brirenix.hanju.media.implement.shortVideo;

import com.brirenix.hanju.media.implement.shortVideo.controller.CateStateController;

/**
 * The controller classes a short-video player view gets for its style, in rows (state, top,
 * bottom, others). The vertical full-screen style ("vertical_full_screen", the hot-category feed)
 * has the category state controller (loading, error, slider) only: its view draws its own seek
 * bar, play sign and speed hint.
 */
public final class CtrlStyleFactory {

    public static final String STYLE_VERTICAL_FULL_SCREEN = "vertical_full_screen";

    private CtrlStyleFactory() {
    }

    public static Class[][] getControllerClasses(String style) {
        return new Class[][]{{CateStateController.class}};
    }
}
