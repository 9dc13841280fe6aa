package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The danmaku display panel (block switches and sliders). Its changes are broadcast to whoever
 * draws the danmaku; the player only shows and hides it.
 */
public abstract class BaseDanmakuSettingsController extends BaseMediaController {

    public BaseDanmakuSettingsController(Context context) {
        super(context);
    }

    public BaseDanmakuSettingsController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDanmakuSettingsController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
