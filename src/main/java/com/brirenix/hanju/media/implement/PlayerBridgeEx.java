package com.brirenix.hanju.media.implement;

import com.brirenix.hanju.media.danmaku.DanmakuController;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.player.VideoParser;
import com.brirenix.tv.view.ControllerVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * A VideoBridgeBase with danmaku layers that follow the video (which one plays, play, pause) and
 * take what the user sends, and the dialog center its screen shows dialogs through.
 */
public class PlayerBridgeEx<P extends VideoParser> extends VideoBridgeBase<P> {

    protected final List<DanmakuController> mDanmakuConsoles = new ArrayList<>();
    protected DialogFragmentCenter mDialogCenter;

    public PlayerBridgeEx(P parser, ControllerVideoView view, VideoConfig config) {
        super(parser, view, config);
    }

    public void addDanmakuConsole(DanmakuController console) {
        if (console != null && !mDanmakuConsoles.contains(console)) {
            mDanmakuConsoles.add(console);
        }
    }

    public void setDialogCenter(DialogFragmentCenter dialogCenter) {
        mDialogCenter = dialogCenter;
    }

    public DialogFragmentCenter getDialogCenter() {
        return mDialogCenter;
    }

    /** Draws what the user sent on every danmaku layer, at the place the video has reached. */
    public void sendDanmaku(int type, String text, int size, int color, boolean self) {
        long position = getCurrentPosition();
        for (DanmakuController console : mDanmakuConsoles) {
            console.sendDanmaku(type, text, size, color, self, position);
        }
    }

    @Override
    public void onSourceReady(VideoInfo info) {
        for (DanmakuController console : mDanmakuConsoles) {
            console.onVideoChanged(info);
        }
        super.onSourceReady(info);
    }

    @Override
    protected void doPlay() {
        super.doPlay();
        if (isPlaying()) {
            long position = getCurrentPosition();
            for (DanmakuController console : mDanmakuConsoles) {
                console.onPlay(position);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        for (DanmakuController console : mDanmakuConsoles) {
            console.onPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (DanmakuController console : mDanmakuConsoles) {
            console.onPause();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        for (DanmakuController console : mDanmakuConsoles) {
            console.release();
        }
        mDanmakuConsoles.clear();
    }
}
