package com.brirenix.hanju.ui.activity;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * VideoTestActivity's danmaku clock: once prepared it starts at the play position; as its time
 * goes on, the server's danmaku of the next stretch are loaded (while danmaku are shown).
 */
class VideoTestDanmakuDrawCallback implements DrawHandler.Callback {

    private final VideoTestActivity activity;

    VideoTestDanmakuDrawCallback(VideoTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void prepared() {
        if (activity.danmakuView != null) {
            activity.danmakuView.start(activity.player == null ? 0 : activity.player.getCurrentPosition());
        }
    }

    @Override
    public void updateTimer(DanmakuTimer timer) {
        if (activity.danmakuShown && timer != null) {
            activity.danmakuSender.seek((int) timer.currMillisecond, false);
        }
    }

    @Override
    public void danmakuShown(BaseDanmaku danmaku) {
    }

    @Override
    public void drawingFinished() {
    }
}
