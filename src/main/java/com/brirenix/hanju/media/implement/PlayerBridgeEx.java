package com.brirenix.hanju.media.implement;

import android.text.TextUtils;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.media.danmaku.DanmakuColorStore;
import com.brirenix.hanju.media.danmaku.DanmakuController;
import com.brirenix.hanju.media.danmaku.DanmakuView;
import com.brirenix.hanju.media.danmaku.ServerDanmakuView;
import com.brirenix.hanju.media.danmaku.SvrDanmakuV2;
import com.brirenix.hanju.media.fragment.ShortVideoPlayFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.player.VideoParser;
import com.brirenix.tv.view.ControllerVideoView;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * A VideoBridgeBase with danmaku layers that follow the video (which one plays, play, pause), show
 * the video's saved danmaku (loaded as it plays) and take what the user sends (also saved on the
 * video playing), and the dialog center its screen shows dialogs through.
 */
public class PlayerBridgeEx<P extends VideoParser> extends VideoBridgeBase<P> {

    protected final List<DanmakuController> mDanmakuConsoles = new ArrayList<>();
    protected DialogFragmentCenter mDialogCenter;
    /** The video's danmaku on the server: loaded ones join every layer, a sent one is saved (a failed send is told in a toast). */
    private final ServerDanmakuView mServerDanmaku = new ServerDanmakuView("video", new DanmakuView.Callback() {
        @Override
        public void onDanmakuLoaded(List<SvrDanmakuV2> danmakus) {
            for (DanmakuController console : mDanmakuConsoles) {
                ShortVideoPlayFragment.ServerDanmakuCallback.addTo(console.getView(), danmakus);
            }
        }

        @Override
        public void onDanmakuSent(boolean success, String message) {
            if (!success) {
                ToastUtils2.show(message);
            }
        }
    });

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

    /**
     * Draws what the user sent on every danmaku layer, at the place the video has reached, and
     * sends it to the server there (a short video's danmaku go by its gvid, serial number 0).
     */
    public void sendDanmaku(int type, String text, int size, int color, boolean self) {
        long position = getCurrentPosition();
        for (DanmakuController console : mDanmakuConsoles) {
            console.sendDanmaku(type, text, size, color, self, position);
        }
        VideoInfo info = getCurrentVideoInfo();
        if (info == null || TextUtils.isEmpty(info.vid)) {
            return;
        }
        mServerDanmaku.send(position, text,
                type == DanmakuColorStore.TYPE_TOP ? BaseDanmaku.TYPE_FIX_TOP : BaseDanmaku.TYPE_SCROLL_RL,
                size, color & 0xFFFFFF);
    }

    @Override
    public void onSourceReady(VideoInfo info) {
        for (DanmakuController console : mDanmakuConsoles) {
            console.onVideoChanged(info);
        }
        if (info != null) {
            mServerDanmaku.setVideo(info.vid, 0);
        }
        super.onSourceReady(info);
    }

    /** As the video plays, the stretch of its danmaku it has reached is asked for. */
    @Override
    protected void getProgressAndSetVideoView() {
        super.getProgressAndSetVideoView();
        if (isPlaying()) {
            mServerDanmaku.seek(getCurrentPosition(), false);
        }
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
