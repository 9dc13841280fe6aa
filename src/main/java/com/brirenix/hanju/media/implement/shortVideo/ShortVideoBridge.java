package com.brirenix.hanju.media.implement.shortVideo;

import android.view.MotionEvent;

import com.brirenix.hanju.media.implement.PlayerBridgeEx;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.view.ControllerVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the short videos of a ShortVideoRepo2 in a short-video view. Screens hear it through its
 * hooks: onStart (a video began to play), onPlayStateChanged (1 playing, 0 paused),
 * onControllerShow/onControllerHide (paused: the controls show; playing: they go), onPlayClick
 * (the user played or paused), onCompletion (the video ended: by default the next one plays, or
 * this one again at the end of the list), onResumePlay (the screen came back), onFullScreenClick,
 * onReportSource (where the video playing came from); touches on the view pass through
 * handleTouchEvent.
 */
public class ShortVideoBridge extends PlayerBridgeEx<ShortVideoRepo2> {

    protected final String mCtrlStyle;
    private final List<ShortVideoListener> mVideoListeners = new ArrayList<>();
    private boolean mAutoSwitch;
    private boolean mStartReported;

    public ShortVideoBridge(ShortVideoRepo2 repo, ControllerVideoView view, VideoConfig config, String ctrlStyle) {
        super(repo, view, config);
        mCtrlStyle = ctrlStyle;
    }

    @Override
    public void addVideoListener(ShortVideoListener listener) {
        if (listener != null && !mVideoListeners.contains(listener)) {
            mVideoListeners.add(listener);
        }
    }

    public String getCtrlStyle() {
        return mCtrlStyle;
    }

    @Override
    public void onSourceReady(VideoInfo info) {
        boolean auto = mAutoSwitch;
        mAutoSwitch = false;
        mStartReported = false;
        super.onSourceReady(info);
        int index = mParser != null ? mParser.getCurrentIndex() : 0;
        for (ShortVideoListener listener : new ArrayList<>(mVideoListeners)) {
            listener.onVideoChanged(info, auto, index);
        }
        onReportSource(mParser != null ? mParser.getFrom() : null);
    }

    /** Where the video now playing came from. */
    protected void onReportSource(String source) {
    }

    @Override
    protected void doPlay() {
        boolean wasPlaying = isPlaying();
        super.doPlay();
        if (!wasPlaying && isPlaying()) {
            onPlayStateChanged(1);
            onControllerHide();
            if (!mStartReported) {
                mStartReported = true;
                onStart();
            }
        }
    }

    @Override
    public void pause() {
        boolean wasPlaying = isPlaying();
        super.pause();
        if (wasPlaying) {
            onPlayStateChanged(0);
            onControllerShow(1f);
        }
    }

    /** The play state changed: 1 playing, 0 paused. */
    public void onPlayStateChanged(int state) {
    }

    /** The controls show (alpha: how opaque). */
    public void onControllerShow(float alpha) {
    }

    public void onControllerHide() {
    }

    @Override
    public void togglePlayPause() {
        boolean play = !isPlaying();
        super.togglePlayPause();
        onPlayClick(play);
    }

    /** The user asked to play (true) or to pause (false). */
    protected void onPlayClick(boolean play) {
    }

    /** A touch on the video: the view's gestures (tap, double tap, long press) handle it. */
    public void handleTouchEvent(MotionEvent event) {
        if (mVideoView instanceof VerticalFullScreenVideoView) {
            ((VerticalFullScreenVideoView) mVideoView).handleGesture(event);
        }
    }

    /** The full-screen sign was tapped (fullScreen: the state asked for). */
    public void onFullScreenClick(boolean fullScreen) {
        setFullScreen(fullScreen);
    }

    /** The video was shared to a platform. */
    protected void onShare(int platform) {
    }

    /** The video was reported. */
    protected void onReport() {
    }

    @Override
    public void onComplete() {
        super.onComplete();
        onCompletion();
    }

    /** The video played to its end: the next one plays (this one again at the end of the list). */
    public void onCompletion() {
        playNext();
    }

    /** Plays the repo's next video, or this one again when it is the last. */
    public void playNext() {
        if (mParser != null && mParser.hasNext()) {
            mAutoSwitch = true;
            saveAndReset();
            mParser.next();
        } else {
            onOperateReplay();
        }
    }

    @Override
    public void awakeAfterOnStop() {
        if (mStopped) {
            mStopped = false;
            if (!mPausedByUser) {
                onResumePlay(true);
            }
        }
    }

    /** The screen came back (auto: by itself, not by the user): plays on. */
    public void onResumePlay(boolean auto) {
        resume();
    }
}
