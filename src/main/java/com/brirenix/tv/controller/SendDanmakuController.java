package com.brirenix.tv.controller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The send-danmaku panel (gen-2). Each time it opens it loads the sender's last choices
 * (loadPrefs); what the user sends is broadcast by the panel itself.
 */
public abstract class SendDanmakuController extends BaseController {

    public SendDanmakuController(Context context) {
        super(context);
    }

    public SendDanmakuController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendDanmakuController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Restores the last choices; subclasses show them. */
    public void loadPrefs() {
    }

    @Override
    public void showControls() {
        super.showControls();
        loadPrefs();
    }
}
