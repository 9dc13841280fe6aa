package com.brirenix.hanju.media.implement.bridge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.media.share.ShareChannelHelper;
import com.brirenix.hanju.media.share.ShareContentFactory;
import com.brirenix.hanju.tv_library.common.LogUtil;
import com.brirenix.hanju.ui.activity.CreateTopicShareImageActivity;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.callback.PlayerCallback;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.player.ParseCallback;
import com.brirenix.tv.player.VideoParser;
import com.brirenix.tv.view.ControllerVideoView;
import com.ralmeza.common.base.bitmap.BitmapLoader;
import com.ralmeza.common.share.bean.ShareContent;

/**
 * Joins a video view, a parser that finds the address to play, and the device's media player
 * (android.media.MediaPlayer, the device-level video engine). The parser reports a VideoInfo;
 * the bridge prepares the player on the view's surface, plays, and keeps the view's progress, play
 * state and loading hint up to date. The view's controllers reach the bridge through
 * PlayerCallback; the host forwards its lifecycle with onStart/onRestart/onPause/onStop/onDetach.
 */
public class VideoBridge<P extends VideoParser> implements PlayerCallback, ParseCallback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "VideoBridge";

    protected final ControllerVideoView mVideoView;
    protected final P mParser;
    protected final VideoConfig mVideoConfig;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected final PlayClock mClock = new PlayClock();
    /** The same handler and parser under the names screens' subclasses use. */
    protected final Handler handler = mHandler;
    protected final P repository;
    protected final P repo;

    /** the device's player; null until a source is prepared on a surface */
    protected MediaPlayer mManager;
    protected Surface mSurface;
    protected VideoInfo mVideoInfo;

    protected boolean mSliding;
    protected boolean mPrepared;
    protected boolean mPausedByUser;
    protected boolean mCompleted;
    protected boolean mFullScreen;
    /** 撑满全屏 (event 20): the video fills the view instead of keeping its shape */
    protected boolean mFillView;
    /** the video's size as the player last reported it */
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected boolean mStopped;
    /** the source or its player failed; the play/pause button tries again */
    protected boolean mFailed;
    protected float mSpeed = 1.0f;
    protected int mBufferPercent;

    protected final Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            getProgressAndSetVideoView();
            mHandler.postDelayed(this, getProgressUpdateInterval());
        }
    };

    public VideoBridge(ControllerVideoView view, P parser) {
        this(parser, view, VideoConfig.getDefault());
    }

    public VideoBridge(P parser, ControllerVideoView view, VideoConfig config) {
        mVideoView = view;
        mParser = parser;
        mVideoConfig = config != null ? config : VideoConfig.getDefault();
        repository = parser;
        repo = parser;
        if (mVideoView != null) {
            mVideoView.setVideoBridge(this);
            mVideoView.setListener(this);
            mVideoView.setVideoConfig(mVideoConfig);
        }
        if (mParser != null) {
            mParser.setCallback(this);
        }
    }

    // ---------------------------------------------------------------- start and source

    /** As start: the screen's first call once the bridge is set up. */
    public void init() {
        start();
    }

    /** Asks the parser for the source; playback starts when it is ready. */
    public void start() {
        mStopped = false;
        if (mVideoView != null) {
            mVideoView.setLoadingVisibility(View.VISIBLE);
        }
        if (mParser != null) {
            mParser.start();
        }
    }

    @Override
    public void onSourceReady(VideoInfo info) {
        mVideoInfo = info;
        if (mVideoView != null) {
            mVideoView.initVideoInfo(info);
            mVideoView.onVideoSourceReady(info);
        }
        onVideoInfoLoaded(info);
        onVideoInfoReady(info);
        doPrepare();
    }

    /** As onVideoInfoLoaded, under the name some screens override. */
    public void onVideoInfoReady(VideoInfo videoInfo) {
    }

    /** As start: the first call of a screen whose bridge moves between videos. */
    public void startPlay() {
        start();
    }

    /**
     * Hears the videos the bridge moves through. A bridge that moves between videos
     * (ShortVideoBridge) tells it; this one plays a single video and keeps none.
     */
    public void addVideoListener(com.brirenix.hanju.media.implement.shortVideo.ShortVideoListener listener) {
    }

    /** As start. */
    public void prepare() {
        start();
    }

    /** The parser found what to play; subclasses update their screen here. */
    public void onVideoInfoLoaded(VideoInfo videoInfo) {
    }

    @Override
    public void onParseFailed(int code, Bundle extra) {
        onError("", code);
    }

    public VideoInfo getCurrentVideoInfo() {
        return mVideoInfo != null ? mVideoInfo : (mParser != null ? mParser.getVideoInfo() : null);
    }

    public P getParser() {
        return mParser;
    }

    // ---------------------------------------------------------------- the media player

    protected void doPrepare() {
        VideoInfo info = getCurrentVideoInfo();
        String path = info != null ? info.path : null;
        if (TextUtils.isEmpty(path)) {
            onError("", 10002);
            return;
        }
        if (mSurface == null) {
            // prepared once the view's surface is there (onSurfaceAvailable)
            return;
        }
        destroyMediaPlayer();
        mFailed = false;
        mPrepared = false;
        mCompleted = false;
        try {
            MediaPlayer player = new MediaPlayer();
            mManager = player;
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnInfoListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setDataSource(path);
            player.setSurface(mSurface);
            onPrepareStart();
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.error(TAG, "prepare failed: " + e);
            releasePlayer();
            onError(path, 10003);
        }
    }

    protected void doPlay() {
        if (mManager != null && mPrepared && !mPausedByUser) {
            try {
                mManager.start();
            } catch (IllegalStateException e) {
                LogUtil.error(TAG, "start failed: " + e);
                return;
            }
            mClock.start();
            if (mVideoView != null) {
                mVideoView.showPlayingState();
                mVideoView.onPlayStateChanged(true);
            }
            mHandler.removeCallbacks(updateThread);
            mHandler.post(updateThread);
        }
    }

    public void onPrepareStart() {
        if (mVideoView != null) {
            mVideoView.setLoadingVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        onPrepared();
    }

    public void onPrepared() {
        mPrepared = true;
        if (mVideoView != null) {
            mVideoView.setLoadingVisibility(View.GONE);
            mVideoView.setVideoLength(getDuration() / 1000);
        }
        VideoInfo info = getCurrentVideoInfo();
        if (info != null && info.lastPosition > 0 && mManager != null) {
            mManager.seekTo(info.lastPosition);
        }
        if (mSpeed != 1.0f) {
            applySpeed();
        }
        doPlay();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onComplete();
    }

    public void onComplete() {
        mCompleted = true;
        mClock.pause();
        mHandler.removeCallbacks(updateThread);
        if (mParser != null) {
            mParser.save(0, mClock.getPlayedTime());
        }
        if (mVideoView != null) {
            mVideoView.updateProgress(getDuration(), getDuration());
            mVideoView.showPausedState();
            mVideoView.onPlayStateChanged(false);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        VideoInfo info = getCurrentVideoInfo();
        if (mParser != null) {
            Bundle b = new Bundle();
            b.putInt("what", what);
            b.putInt("extra", extra);
            mParser.handleError(info != null ? info.path : "", 10004, b);
        } else {
            onError(info != null ? info.path : "", 10004);
        }
        return true;
    }

    public void onError(String path, int code) {
        onError(code, path);
    }

    /**
     * A playback error (what: the error code, msg: the failed address or a reason); subclasses
     * that watch errors override this one, calling super.
     */
    public void onError(int what, String msg) {
        onPlayError(what, msg);
    }

    /** As onError(int, String), under the name some screens override. */
    public void onPlayError(int what, String msg) {
        int code = what;
        mFailed = true;
        mClock.pause();
        mHandler.removeCallbacks(updateThread);
        if (mVideoView != null) {
            mVideoView.setLoadingVisibility(View.GONE);
            mVideoView.showErrorMessage(code, null);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        onBufferUpdated(percent);
    }

    public void onBufferUpdated(int percent) {
        mBufferPercent = percent;
        if (mVideoView != null) {
            mVideoView.setCurrentBuffProgress(percent);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mVideoView != null) {
                mVideoView.setBufferingState(View.VISIBLE, true);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            onBufferingEnd();
        }
        return false;
    }

    public void onBufferingEnd() {
        if (mVideoView != null) {
            mVideoView.setBufferingState(View.GONE, false);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        onVideoSizeChanged(width, height);
    }

    /** Fits the video into the view, keeping its shape; with 撑满全屏 on, fills the view. */
    public void onVideoSizeChanged(int width, int height) {
        if (mVideoView == null || width <= 0 || height <= 0) {
            return;
        }
        mVideoWidth = width;
        mVideoHeight = height;
        int viewWidth = mVideoView.getWidth();
        int viewHeight = mVideoView.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float scale = Math.min(viewWidth * 1f / width, viewHeight * 1f / height);
        mVideoView.resize(mFillView ? viewWidth : Math.round(width * scale), mFillView ? viewHeight : Math.round(height * scale), false);
    }

    /** The view changed size (full screen in or out, a rotation): the last video is fitted to it again. */
    public void onViewSizeChanged() {
        onVideoSizeChanged(mVideoWidth, mVideoHeight);
    }

    /** @return the position reached (ms) before the player was released, or -1 with no player */
    public int destroyMediaPlayer() {
        return releasePlayer();
    }

    /** The release itself: saveAndReset takes it directly, as a casting bridge's destroyMediaPlayer releases nothing while it casts. */
    private int releasePlayer() {
        mHandler.removeCallbacks(updateThread);
        if (mManager == null) {
            return -1;
        }
        int position = getCurrentPosition();
        try {
            mManager.reset();
            mManager.release();
        } catch (Exception e) {
            LogUtil.error(TAG, "release failed: " + e);
        }
        mManager = null;
        mPrepared = false;
        return position;
    }

    public void deletePlayer() {
        saveAndReset();
    }

    public void destroySurface() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    /** Saves the position reached to the parser, then releases the player. */
    protected void saveAndReset() {
        int position = releasePlayer();
        mClock.pause();
        if (mParser != null && position >= 0) {
            mParser.save(position, mClock.getPlayedTime());
        }
    }

    /** Reads the player's position into the view's progress. */
    protected void getProgressAndSetVideoView() {
        if (mManager == null || !mPrepared || mSliding || mVideoView == null) {
            return;
        }
        mVideoView.updateProgress(getCurrentPosition(), getDuration());
    }

    protected int getProgressUpdateInterval() {
        return 100;
    }

    private void applySpeed() {
        if (mManager != null && mPrepared && Build.VERSION.SDK_INT >= 23) {
            try {
                boolean playing = mManager.isPlaying();
                PlaybackParams params = mManager.getPlaybackParams();
                mManager.setPlaybackParams(params.setSpeed(mSpeed));
                if (!playing && mSpeed != 0f) {
                    mManager.pause();
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "speed failed: " + e);
            }
        }
    }

    // ---------------------------------------------------------------- state

    public boolean isPlaying() {
        try {
            return mManager != null && mPrepared && mManager.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public boolean isPaused() {
        return mPausedByUser || (mPrepared && !isPlaying());
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
    }

    /** ms */
    public int getCurrentPosition() {
        try {
            return mManager != null && mPrepared ? mManager.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** ms */
    public int getDuration() {
        try {
            return mManager != null && mPrepared ? mManager.getDuration() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public long getPlayedSeconds() {
        return mClock.getPlayedTime() / 1000;
    }

    /** bytes per second read from the network, or -1 when unknown */
    public long getNetSpeed() {
        return -1;
    }

    public float getSpeed() {
        return mSpeed;
    }

    // ---------------------------------------------------------------- user operations

    public void pause() {
        if (isPlaying()) {
            mManager.pause();
        }
        mPausedByUser = true;
        mClock.pause();
        mHandler.removeCallbacks(updateThread);
        if (mVideoView != null) {
            mVideoView.showPausedState();
            mVideoView.onPlayStateChanged(false);
        }
    }

    public void resume() {
        mPausedByUser = false;
        if (mCompleted) {
            onOperateReplay();
            return;
        }
        if (mManager == null) {
            doPrepare();
        } else {
            doPlay();
        }
    }

    public void togglePlayPause() {
        onOperatePause();
    }

    /** The play/pause button. */
    public void onOperatePause() {
        if (isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    public void onOperateReplay() {
        mCompleted = false;
        mPausedByUser = false;
        VideoInfo info = getCurrentVideoInfo();
        if (info != null) {
            info.lastPosition = -1;
        }
        if (mManager != null && mPrepared) {
            mManager.seekTo(0);
            doPlay();
        } else {
            doPrepare();
        }
    }

    /** progress: percent of the video */
    public void onOperateSlideEnd(float progress) {
        mSliding = false;
        int duration = getDuration();
        if (mManager != null && mPrepared && duration > 0) {
            int position = (int) (progress * duration / 100);
            mManager.seekTo(position);
            mCompleted = false;
            if (mVideoView != null) {
                mVideoView.updateProgress(position, duration);
            }
        }
    }

    /** ratio: 0..1 of the loudest */
    public void onOperateVolume(float ratio) {
        if (mManager != null) {
            float v = Math.max(0f, Math.min(1f, ratio));
            mManager.setVolume(v, v);
        }
        if (mVideoView != null) {
            mVideoView.setVolumeValue(ratio);
        }
    }

    /** Switches casting on or off; the local player plays on in this base class. */
    public void onOperateDLNA() {
    }

    public void seekTo(int positionMillis) {
        if (mManager != null && mPrepared) {
            mManager.seekTo(positionMillis);
        } else if (getCurrentVideoInfo() != null) {
            getCurrentVideoInfo().lastPosition = positionMillis;
        }
    }

    // ---------------------------------------------------------------- PlayerCallback

    @Override
    public void onSurfaceAvailable(SurfaceTexture surface) {
        destroySurface();
        mSurface = new Surface(surface);
        if (mManager != null) {
            mManager.setSurface(mSurface);
        } else if (getCurrentVideoInfo() != null && !mStopped) {
            doPrepare();
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        if (mManager != null) {
            try {
                mManager.setSurface(null);
            } catch (Exception e) {
                LogUtil.error(TAG, "surface failed: " + e);
            }
        }
        destroySurface();
    }

    /**
     * The play/pause button (command 0): pauses or plays on (an ended video from its start); a
     * source that failed or is not there yet is asked for again.
     */
    @Override
    public void onRetry() {
        if (!mFailed && getCurrentVideoInfo() != null) {
            onOperatePause();
        } else if (mParser != null) {
            mParser.restart();
        } else {
            doPrepare();
        }
    }

    /** Event 10: the state panel's play button (a failed stream's 点击重试) asks as the play button does. */
    @Override
    public void onSkipRequested() {
        onRetry();
    }

    @Override
    public void onSeekStart() {
        mSliding = true;
    }

    @Override
    public void onSeekProgress(float progress) {
        onOperateSlideEnd(progress);
    }

    @Override
    public void onSeekEnd(float progress) {
        if (progress < 0) {
            mSliding = false;
        } else {
            onOperateSlideEnd(progress);
        }
    }

    @Override
    public void onReplayRequested() {
        onOperateReplay();
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onSourceChanged(int position, int level, boolean isTrial) {
        if (mParser == null) {
            return;
        }
        saveAndReset();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("level", level);
        bundle.putBoolean("isTrial", isTrial);
        if (!mParser.change(bundle)) {
            doPrepare();
        }
    }

    @Override
    public void onSpeedChanged(float speed, String from) {
        mSpeed = speed;
        applySpeed();
        if (mVideoView != null) {
            mVideoView.setSpeedPlayText(speed == 1.0f ? "" : speed + "X");
        }
    }

    /**
     * A panel's choice (controller event -1 with its "def"). 1014 is the screenshot panel's: the
     * frame playing ("danmaku": with the danmaku over it) is saved to the pictures ("behavior" -1)
     * or shared on the channel the behavior names (0 to 4).
     */
    @Override
    public void onDefinitionChanged(int definition, Bundle extra) {
        if (definition == 1014 && mVideoView != null) {
            takeScreenshot(extra.getInt("behavior"), extra.getBoolean("danmaku"));
        }
    }

    private void takeScreenshot(int behavior, boolean withDanmaku) {
        TextureView texture = mVideoView.getTextureView();
        if (texture == null || texture.getWidth() <= 0 || texture.getHeight() <= 0) {
            ToastUtils2.show(R.string.share_image_not_ready);
            return;
        }
        Bitmap frame = texture.getBitmap(Bitmap.createBitmap(texture.getWidth(), texture.getHeight(),
                Bitmap.Config.ARGB_8888));
        FrameLayout danmaku = mVideoView.getDanmakuContainer();
        if (withDanmaku && danmaku != null) {
            danmaku.draw(new Canvas(frame));
        }
        // saved as the app saves its pictures: the gallery's folder, or the folder of shared ones
        String path = CreateTopicShareImageActivity.imageSavePath(behavior < 0 ? null : behavior);
        if (!BitmapLoader.saveBitmap(frame, path)) {
            ToastUtils2.show(R.string.share_image_save_failed);
            return;
        }
        if (behavior < 0) {
            CreateTopicShareImageActivity.scanSavedImage(path);
            ToastUtils2.show(R.string.share_image_saved);
            return;
        }
        ShareContent content = ShareContentFactory.create(getCurrentVideoInfo(), behavior);
        if (content == null) {
            content = new ShareContent();
        }
        content.setImageUrl(path);
        ShareChannelHelper.getInstance().share(mVideoView.getContext(), content, behavior);
    }

    /** Event 20 (撑满全屏): while on, the video fills the view; off, it is fitted again. */
    @Override
    public void onFillViewChanged(boolean fillView) {
        mFillView = fillView;
        onViewSizeChanged();
    }

    @Override
    public void onFullScreenChanged(boolean fullScreen) {
        mFullScreen = fullScreen;
    }

    @Override
    public void onAudioFocusLost() {
        if (isPlaying()) {
            pause();
        }
    }

    @Override
    public void setVolume(float volume) {
        onOperateVolume(volume);
    }

    // ---------------------------------------------------------------- host lifecycle

    public void onStart() {
    }

    public void onRestart() {
        awakeAfterOnStop();
    }

    /** Plays again after the host came back, unless the user paused. */
    public void awakeAfterOnStop() {
        if (mStopped) {
            mStopped = false;
            if (!mPausedByUser) {
                resume();
            }
        }
    }

    public void onPause() {
        if (isPlaying()) {
            mManager.pause();
            mClock.pause();
            if (mVideoView != null) {
                mVideoView.showPausedState();
            }
        }
        getProgressAndSetVideoView();
    }

    public void onStop() {
        mStopped = true;
        saveAndReset();
    }

    public void onDetach() {
        saveAndReset();
        destroySurface();
        if (mParser != null) {
            mParser.release();
        }
    }

    /** Counts the time actually played (ms). */
    public static class PlayClock {
        private long playedTime;
        private long startedAt = -1;

        public void start() {
            if (startedAt < 0) {
                startedAt = SystemClock.elapsedRealtime();
            }
        }

        public void pause() {
            if (startedAt >= 0) {
                playedTime += SystemClock.elapsedRealtime() - startedAt;
                startedAt = -1;
            }
        }

        public long getPlayedTime() {
            return playedTime + (startedAt >= 0 ? SystemClock.elapsedRealtime() - startedAt : 0);
        }

        public void reset() {
            playedTime = 0;
            startedAt = -1;
        }
    }

    /** The config this bridge plays with. */
    public VideoConfig getVideoConfig() {
        return mVideoConfig;
    }

    /** Same as getCurrentVideoInfo. */
    public VideoInfo getVideoInfo() {
        return getCurrentVideoInfo();
    }

    // --- what the series screen keeps with the bridge ---

    private com.brirenix.hanju.model.db.SeriesView2 mSeriesView;
    private int mCarpCount;
    private final java.util.List<Object> mDanmakuData = new java.util.ArrayList<>();

    /** The series the played episodes belong to. */
    public void setSeriesView(com.brirenix.hanju.model.db.SeriesView2 seriesView) {
        mSeriesView = seriesView;
    }

    public com.brirenix.hanju.model.db.SeriesView2 getSeriesView() {
        return mSeriesView;
    }

    /** The play position in milliseconds. */
    public long getPositionMs() {
        return getCurrentPosition();
    }

    /** How many reward placements (carp) the video shows. */
    public int getCarpCount() {
        return mCarpCount;
    }

    public void setCarpCount(int carpCount) {
        mCarpCount = carpCount;
    }

    /** The danmaku the player shows along the video (whatever the player added). */
    public java.util.List<Object> getDanmakuData() {
        return mDanmakuData;
    }

    /** Same as getVideoConfig. */
    public VideoConfig getConfig() {
        return getVideoConfig();
    }
}
