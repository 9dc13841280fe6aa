package com.brirenix.hanju.media.implement;

import com.brirenix.hanju.media.implement.bridge.VideoBridge;
import com.brirenix.hanju.tv_library.player.bridge.VideoControlBridge;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.player.VideoParser;
import com.brirenix.tv.view.ControllerVideoView;

/**
 * A VideoBridge that a screen can also turn (the video is fitted again), reset (no seek going on,
 * no controls shown) and set the speed of, naming where the speed came from.
 */
public class VideoBridgeBase<P extends VideoParser> extends VideoBridge<P> implements VideoControlBridge {

    /** The view the video plays in (the same as mVideoView). */
    protected final ControllerVideoView controllerView;

    public VideoBridgeBase(P parser, ControllerVideoView view, VideoConfig config) {
        super(parser, view, config);
        controllerView = view;
    }

    /** The screen turned: once the view has its new size, the video is fitted into it again. */
    public void onOrientationChanged() {
        if (mVideoView == null) {
            return;
        }
        mVideoView.post(() -> {
            if (mManager != null && mPrepared) {
                onVideoSizeChanged(mManager.getVideoWidth(), mManager.getVideoHeight());
            }
        });
    }

    /** Back to the plain playing state: no seek going on and no controls shown. */
    public void resetState() {
        mSliding = false;
        if (mVideoView != null) {
            mVideoView.hideAllControllers();
        }
    }

    /** Plays at this speed; from names what set it. */
    public void setSpeed(float speed, String from) {
        onSpeedChanged(speed, from);
    }
}
