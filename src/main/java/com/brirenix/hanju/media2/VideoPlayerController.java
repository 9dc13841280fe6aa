package com.brirenix.hanju.media2;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.media2.live.StarVideoSource;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao;
import com.brirenix.hanju.tv_library.dlna.manager.DlnaManager;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.callback.PlayerCallback;
import com.brirenix.tv.controller.ControllerListener;
import com.brirenix.tv.controller.TopController;
import com.brirenix.tv.player.ParseCallback;
import com.brirenix.tv.player.VideoParser;
import com.brirenix.tv.view.BaseVideoView;
import com.ralmeza.common.base.click.FastClickUtils;

/**
 * Plays the episodes of a source in a player view: the parser (SeriesVideoParser) works out the
 * episode list and the address, Android's MediaPlayer plays it on the view's surface, and the
 * view's controls (play/pause, seek, episodes, levels, replay, next) come back as action codes.
 * The position reached is kept in the play history and restored when the episode plays again.
 * Over a mobile network it asks first (once per run of the app). The danmaku/gift overlay follows
 * the playback through a DanmakuEventListener.
 *
 * @param <T> the source type
 */
public class VideoPlayerController<T extends VideoSource> implements ControllerListener, PlayerCallback, ParseCallback {

    /** What the danmaku (and gift) overlay of the screen hears of the playback. */
    public interface DanmakuEventListener {
        /** A new video is about to play: the overlay clears what it shows. */
        void onSetup();

        /**
         * The video plays from position (ms). action: the episode's play id (pid); extras: "sid",
         * "serialNo", "extra_offset", "extra_gift".
         */
        void onReceiveCommand(String action, int position, Bundle extras);

        /** Playback runs (again). */
        void onShow();

        /** Playback paused. */
        void onHide();

        /** Playback stopped or waits (loading, error, end). */
        void onSuspend();

        /** The position jumped (seek), ms. */
        void onPositionSync(int position);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = 5;

    /** Set once the user agreed to play over a mobile network in this run of the app. */
    static boolean sMobilePlayAllowed;

    private static final int PROGRESS_INTERVAL_MS = 1000;

    private final BaseVideoView videoView;
    private final T source;
    private final VideoParser parser;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DanmakuEventListener danmakuCallback;

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    private boolean prepared;
    private boolean keepPause;
    private boolean playWhenReady = true;
    private int state = STATE_IDLE;
    private int bufferPercent;
    private int pendingSeek = -1;
    /** A casting device is connected: each episode's address goes to it. */
    private boolean inDlna;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared) {
                videoView.updatePlayProgress(getCurrentPosition(), getDuration(), bufferPercent);
                if (state == STATE_PLAYING) {
                    handler.postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        }
    };

    public VideoPlayerController(BaseVideoView videoView, T source) {
        this.videoView = videoView;
        this.source = source;
        this.parser = source.createParser(this);
        videoView.setCallback(this);
        videoView.setListener(this);
        // the episode's number and unit (集/期) are shown once the source is ready (onSourceReady)
        videoView.showLoading(-1);
        setState(STATE_LOADING);
        if (FastClickUtils.isMobileNetwork() && !sMobilePlayAllowed) {
            videoView.showMobileNetworkPrompt("正在使用移动网络，继续播放将消耗流量");
        } else {
            parser.start();
        }
    }

    public void setDanmakuCallback(DanmakuEventListener danmakuCallback) {
        this.danmakuCallback = danmakuCallback;
    }

    /** What the older screens call setDanmakuCallback. */
    public void setPlayerListener(DanmakuEventListener listener) {
        setDanmakuCallback(listener);
    }

    /** What the screen knew of the video before the player asked (name, count, start position). */
    private VideoInfo playbackInfo;
    /** Playback ran when the screen stopped, so it goes on when the screen is back. */
    private boolean resumeAfterStop;

    /**
     * A player for the older player screens: the source's series and episode, and what the screen
     * knows of it. A view with a page for episodes without a direct address lends it to the source.
     */
    public static VideoPlayerController<VideoSource> create(BaseVideoView videoView, VideoSource source,
                                                            VideoInfo info) {
        if (source.getLoader() == null && videoView.getWebView() != null) {
            source.setLoader(new com.brirenix.hanju.tv_library.media2.VideoWebSourceLoader(videoView.getWebView()));
        }
        VideoPlayerController<VideoSource> player = new VideoPlayerController<VideoSource>(videoView, source);
        player.playbackInfo = info;
        return player;
    }

    /** The video playing (or, before the player knows it, what the screen gave). */
    public VideoInfo getPlaybackInfo() {
        VideoInfo info = parser.getVideoInfo();
        return info != null ? info : playbackInfo;
    }

    /** The serial number of the episode playing (or asked for). */
    public int getSeriesNo() {
        VideoInfo info = parser.getVideoInfo();
        if (info != null) {
            return info.serialNo;
        }
        VideoIdentity identity = source.getIdentity();
        return identity == null ? -1 : identity.getSeriesNo();
    }

    /** A cached file plays: no network is needed. */
    public boolean isLocalVideo() {
        VideoInfo info = parser.getVideoInfo();
        return info != null && (info.isLocal || info.local);
    }

    /** The screen stopped: playback pauses, and goes on when the screen is back (shouldResume). */
    public void stop() {
        resumeAfterStop = state == STATE_PLAYING || resumeAfterStop;
        pause();
    }

    public boolean shouldResume() {
        return resumeAfterStop;
    }

    /** The screen goes: the position is kept and the player released. */
    public void release() {
        deletePlayer();
    }

    public VideoParser getParser() {
        return parser;
    }

    public T getSource() {
        return source;
    }

    public int getState() {
        return state;
    }

    /** The play position (ms); 0 before the video is ready. */
    public long getVideoViewTime() {
        return getCurrentPosition();
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private int getDuration() {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private void setState(int state) {
        this.state = state;
        videoView.setPlayState(state);
        if (danmakuCallback != null) {
            if (state == STATE_PLAYING) {
                danmakuCallback.onShow();
            } else if (state == STATE_PAUSED) {
                danmakuCallback.onHide();
            } else {
                danmakuCallback.onSuspend();
            }
        }
        handler.removeCallbacks(progressTask);
        if (state == STATE_PLAYING) {
            handler.post(progressTask);
        }
    }

    // --- parser ---

    @Override
    public void onSourceReady(VideoInfo info) {
        videoView.bindData(info);
        videoView.showLoading(info.serialNo);
        if (danmakuCallback != null) {
            danmakuCallback.onSetup();
        }
        int saved = savedPosition(info);
        if (saved <= 0 && playbackInfo != null && playbackInfo.lastPosition > 0
                && info.sid != null && info.sid.equals(playbackInfo.sid) && info.serialNo == getSeriesNoAsked()) {
            // the position the screen gave for the episode it asked for
            saved = playbackInfo.lastPosition;
        }
        info.lastPosition = saved;
        if (inDlna) {
            DlnaManager.getInstance().play(info.path);
        }
        openMedia(info.path, saved);
    }

    @Override
    public void onParseFailed(int code, Bundle extra) {
        releaseMedia();
        state = STATE_ERROR;
        videoView.showError(code, "加载失败，点击重试");
        if (danmakuCallback != null) {
            danmakuCallback.onSuspend();
        }
    }

    // --- media ---

    private void openMedia(String path, int startPosition) {
        releaseMedia();
        prepared = false;
        pendingSeek = startPosition > 0 ? startPosition : -1;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onMediaPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onMediaCompleted();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                parser.handleError(null, what, new Bundle());
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            parser.handleError(path, 10003, new Bundle());
        }
    }

    private void onMediaPrepared() {
        prepared = true;
        if (pendingSeek > 0) {
            mediaPlayer.seekTo(pendingSeek);
        }
        int position = Math.max(pendingSeek, 0);
        pendingSeek = -1;
        VideoInfo info = parser.getVideoInfo();
        if (danmakuCallback != null && info != null) {
            Bundle extras = new Bundle();
            if (info.extras != null) {
                extras.putAll(info.extras);
            }
            extras.putString("sid", info.sid);
            extras.putInt("serialNo", info.serialNo);
            // the action names the episode played (its pid): the overlay loads what belongs to it
            danmakuCallback.onReceiveCommand(info.pid, position, extras);
        }
        if (playWhenReady && !keepPause) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        } else {
            setState(STATE_PAUSED);
        }
        videoView.updatePlayProgress(position, getDuration(), bufferPercent);
    }

    private void onMediaCompleted() {
        saveProgress(0);
        setState(STATE_COMPLETED);
        VideoInfo info = parser.getVideoInfo();
        if (info != null && info.nextPosition >= 0) {
            releaseMedia();
            playIndex(info.nextPosition);
        }
    }

    private void releaseMedia() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                // already released
            }
            mediaPlayer = null;
        }
        prepared = false;
    }

    // --- play control ---

    public void pause() {
        if (mediaPlayer != null && prepared && state == STATE_PLAYING) {
            mediaPlayer.pause();
            saveProgress(getCurrentPosition());
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (keepPause) {
            return;
        }
        resumeAfterStop = false;
        if (mediaPlayer != null && prepared && state != STATE_PLAYING && state != STATE_ERROR) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    public void seekTo(int position) {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        int duration = getDuration();
        int target = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        mediaPlayer.seekTo(target);
        videoView.updatePlayProgress(target, duration, bufferPercent);
        if (danmakuCallback != null) {
            danmakuCallback.onPositionSync(target);
        }
    }

    /** Plays another episode of the list (its index). */
    public void playIndex(int index) {
        saveProgress(getCurrentPosition());
        releaseMedia();
        Bundle change = new Bundle();
        change.putInt("index", index);
        VideoInfo info = parser.getVideoInfo();
        videoView.showLoading(info != null && index < info.serialNos.length ? info.serialNos[index] : -1);
        setState(STATE_LOADING);
        if (!parser.change(change)) {
            setState(STATE_PAUSED);
        }
    }

    /** Another quality level: the same episode goes on where it was. */
    public void changeLevel(int level) {
        VideoInfo info = parser.getVideoInfo();
        if (info == null || info.level == level) {
            return;
        }
        saveProgress(getCurrentPosition());
        releaseMedia();
        Bundle change = new Bundle();
        change.putInt("level", level);
        change.putInt("index", info.currentIndex);
        setState(STATE_LOADING);
        parser.change(change);
    }

    public void replay() {
        releaseMedia();
        setState(STATE_LOADING);
        parser.restart();
    }

    /** Held paused (a dialog over the video) until onOperateRecover. */
    public void onOperateKeepPause() {
        boolean wasPlaying = state == STATE_PLAYING;
        pause();
        keepPause = true;
        playWhenReady = wasPlaying || playWhenReady;
    }

    /** The hold is over: playback goes on. */
    public void onOperateRecover() {
        keepPause = false;
        resume();
    }

    /** The screen stopped: the picture's surface goes (the player keeps its place). */
    public void destroySurface() {
        if (state == STATE_PLAYING) {
            playWhenReady = true;
        }
        pause();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(null);
            } catch (Exception e) {
                // not ready
            }
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /** The screen is back after onStop: the picture returns and playback goes on. */
    public void awakeAfterOnStop() {
        if (surface == null && surfaceTexture != null) {
            surface = new Surface(surfaceTexture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        }
        if (playWhenReady) {
            resume();
        }
    }

    /** The series may have changed (episodes added): the view shows the list again. */
    public void refreshSeries(String sid) {
        VideoInfo info = parser.getVideoInfo();
        if (info != null && sid != null && sid.equals(info.sid)) {
            videoView.bindData(info);
        }
    }

    /** The screen goes: the position is kept and the player released. */
    public void deletePlayer() {
        saveProgress(getCurrentPosition());
        releaseMedia();
        parser.release();
        handler.removeCallbacksAndMessages(null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    // --- progress ---

    private void saveProgress(int position) {
        // a star's video is no series episode: it keeps no play history
        if (prepared && !(source instanceof StarVideoSource)) {
            saveProgress(parser.getVideoInfo(), position, getDuration());
        }
    }

    /** Keeps where the episode was left (ms) in the play history; the series page's player saves here too. */
    public static void saveProgress(VideoInfo info, int position, int duration) {
        if (info == null || info.sid == null) {
            return;
        }
        VideoPlayHistoryDao dao = MyApplication.getRoomDatabase().getVideoPlayHistoryDao();
        VideoPlayHistoryView view = new VideoPlayHistoryView();
        view.setSid(info.sid);
        view.setName(info.seriesName);
        view.setSeriesItemId(info.serialNo);
        view.setLastPlayTime(position);
        view.setTotalDuration(duration);
        view.setType(VideoPlayHistoryView.TYPE_SERIES);
        view.setUpdateTime(System.currentTimeMillis());
        dao.insert(view);
    }

    private int getSeriesNoAsked() {
        VideoIdentity identity = source.getIdentity();
        return identity == null ? -1 : identity.getSeriesNo();
    }

    static int savedPosition(VideoInfo info) {
        if (info == null || info.sid == null) {
            return 0;
        }
        VideoPlayHistoryView view = MyApplication.getRoomDatabase().getVideoPlayHistoryDao()
                .findBySidAndSerial(info.sid, info.serialNo);
        return view == null ? 0 : Math.max(0, view.getLastPlayTime());
    }

    // --- the view's controls ---

    @Override
    public void onActionEvent(int action, Bundle data) {
        switch (action) {
            case 0:
                if (state == STATE_PLAYING) {
                    pause();
                } else {
                    playWhenReady = true;
                    resume();
                }
                break;
            case 8:
                if (data != null && data.getBoolean("stop", false)) {
                    playWhenReady = false;
                    pause();
                } else {
                    playWhenReady = true;
                    resume();
                }
                break;
            case 1:
                if (data != null) {
                    seekTo(data.getInt("point", 0));
                }
                break;
            case 2:
                replay();
                break;
            case 6:
                if (data != null) {
                    playIndex(data.getInt("index", 0));
                }
                break;
            case 7: {
                VideoInfo info = parser.getVideoInfo();
                if (info != null && info.nextPosition >= 0) {
                    playIndex(info.nextPosition);
                }
                break;
            }
            case 19:
                if (data != null) {
                    changeLevel(data.getInt("level", SeriesVideoParser.DEFAULT_LEVEL));
                }
                break;
            case 24:
                sMobilePlayAllowed = true;
                if (parser.getVideoInfo() == null) {
                    parser.start();
                } else {
                    resume();
                }
                break;
            case 25:
                if (videoView.getContext() instanceof Activity) {
                    ((Activity) videoView.getContext()).finish();
                }
                break;
            case TopController.ACTION_DLNA_CONNECT: {
                // the episode's address goes to the casting device; the local playback holds still
                VideoInfo info = parser.getVideoInfo();
                if (info != null) {
                    DlnaManager.getInstance().play(info.path);
                }
                inDlna = true;
                onOperateKeepPause();
                break;
            }
            case TopController.ACTION_DLNA_DISCONNECT:
                inDlna = false;
                onOperateRecover();
                break;
            default:
                break;
        }
    }

    // --- the view's surface ---

    @Override
    public void onSurfaceAvailable(SurfaceTexture texture) {
        surfaceTexture = texture;
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (Exception e) {
                // not ready
            }
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        surfaceTexture = null;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(null);
            } catch (Exception e) {
                // not ready
            }
        }
    }
}
