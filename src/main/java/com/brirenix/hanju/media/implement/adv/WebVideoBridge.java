package com.brirenix.hanju.media.implement.adv;

import com.brirenix.hanju.media.danmaku.DanmakuController;
import com.brirenix.hanju.media.implement.bridge.VideoBridge;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.view.ControllerVideoView;

/**
 * Plays a web video source (WebVideoModel) in a player view. start() gets the video ready, but it
 * plays only once play() is called (after the ads). The danmaku layer follows the playback; with
 * "config_pause_on_resume" the video stays paused when the screen comes back.
 */
public class WebVideoBridge extends VideoBridge<WebVideoModel> {

    private boolean playAllowed;
    private WebVideoCallback sourceCallback;
    private DanmakuController danmakuController;
    private DialogFragmentCenter dialogCenter;

    public WebVideoBridge(WebVideoModel model, ControllerVideoView view, VideoConfig config) {
        super(model, view, config);
    }

    public void setSourceCallback(WebVideoCallback sourceCallback) {
        this.sourceCallback = sourceCallback;
    }

    public void setDanmakuController(DanmakuController danmakuController) {
        this.danmakuController = danmakuController;
    }

    /** The screen's dialogs, for the player's prompts. */
    public void setDialogCenter(DialogFragmentCenter dialogCenter) {
        this.dialogCenter = dialogCenter;
    }

    public DialogFragmentCenter getDialogCenter() {
        return dialogCenter;
    }

    /** The video may play now (it plays as soon as it is ready). */
    public void play() {
        playAllowed = true;
        doPlay();
    }

    public boolean isPlayAllowed() {
        return playAllowed;
    }

    @Override
    public void onSourceReady(VideoInfo info) {
        if (danmakuController != null) {
            danmakuController.onVideoChanged(info);
        }
        super.onSourceReady(info);
    }

    @Override
    protected void doPlay() {
        if (!playAllowed) {
            return;
        }
        boolean wasPlaying = isPlaying();
        super.doPlay();
        if (!wasPlaying && isPlaying()) {
            if (sourceCallback != null) {
                sourceCallback.onSourcePlaying(getCurrentVideoInfo());
            }
            if (danmakuController != null) {
                danmakuController.onPlay(getCurrentPosition());
            }
        }
    }

    @Override
    public void onPlayError(int what, String msg) {
        super.onPlayError(what, msg);
        if (sourceCallback != null) {
            sourceCallback.onSourceFailed(what);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (danmakuController != null) {
            danmakuController.onPause();
        }
    }

    @Override
    public void awakeAfterOnStop() {
        if (mVideoConfig.getBoolean("config_pause_on_resume", false)) {
            // back on screen: the video waits for the user to play it
            mPausedByUser = true;
        }
        super.awakeAfterOnStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (danmakuController != null) {
            danmakuController.release();
        }
    }
}
