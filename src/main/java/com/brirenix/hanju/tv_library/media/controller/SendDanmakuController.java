package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.hanju.tv_library.media.danmaku.DanmakuPrefs;

/**
 * The send-danmaku panel of the older player: the text field and the type, size and colour
 * choices, which start from the last ones kept. Closing asks the player (controllerListener) to
 * hide this panel (controllerType).
 */
public abstract class SendDanmakuController extends BaseMediaController {

    public static final int TYPE_SEND_DANMAKU = 7;

    protected int controllerType = TYPE_SEND_DANMAKU;

    protected MediaControllerCallback controllerListener;

    protected int danmakuType = DanmakuPrefs.getDanmakuType();
    protected int danmakuSize = DanmakuPrefs.getDanmakuSize();
    protected int danmakuColor = DanmakuPrefs.getDanmakuColor();

    public SendDanmakuController(Context context) {
        super(context);
    }

    public SendDanmakuController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendDanmakuController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCallback(MediaControllerCallback callback) {
        super.setCallback(callback);
        controllerListener = callback;
    }
}
