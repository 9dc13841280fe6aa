package com.brirenix.hanju.ui.activity.common;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * The danmaku view's clock: once prepared it starts at the play position; as its time goes on,
 * the server's danmaku of the next stretch are loaded (while danmaku are shown).
 */
class DanmakuViewCallback implements DrawHandler.Callback {

    private final DanmakuActivity activity;

    DanmakuViewCallback(DanmakuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void prepared() {
        if (activity.danmakuController != null) {
            activity.danmakuController.start(activity.getPlayPosition());
        }
    }

    @Override
    public void updateTimer(DanmakuTimer timer) {
        if (activity.danmakuShown && activity.danmakuView != null && timer != null) {
            activity.danmakuView.seek((int) timer.currMillisecond, false);
        }
    }

    @Override
    public void danmakuShown(BaseDanmaku danmaku) {
    }

    @Override
    public void drawingFinished() {
    }
}
