/*
 * Adds DLNA casting to VideoBridge. onOperateDLNA toggles mInDLNA. While it is set, the local
 * player's lifecycle and buffering callbacks are swallowed, and seek, pause and volume go to
 * DLNAPlayer. Progress is polled once a second: getProgressAndSetVideoView asks the device, and
 * onDLNAPlayProgress stores the reply in seconds and feeds the progress bar. Turning casting off
 * saves the last reported position, stops the device and restarts local playback through the
 * superclass.
 */
package com.brirenix.hanju.tv_library.media2;

import android.graphics.SurfaceTexture;

import com.brirenix.hanju.tv_library.dlna.manager.DlnaManager;
import com.brirenix.hanju.tv_library.dlna.player.DLNAPlayer;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.media.implement.bridge.VideoBridge;
import com.brirenix.tv.player.VideoParser;
import com.brirenix.tv.view.ControllerVideoView;

import org.cybergarage.upnp.Device;

import java.io.File;

public class VideoBridgeD<P extends VideoParser> extends VideoBridge<P> implements DLNAPlayer.DLNAPlayListener {

    /**
     * True while casting. Most overrides below check it before delegating to VideoBridge.
     */
    protected boolean mInDLNA = false;

    public VideoBridgeD(ControllerVideoView view, P parser) {
        super(view, parser);
    }

    @Override
    public void awakeAfterOnStop() {
        if (!mInDLNA) {
            super.awakeAfterOnStop();
        }
    }

    @Override
    public void deletePlayer() {
        if (!mInDLNA) {
            super.deletePlayer();
        } else {
            // The device plays on; the position it reached is saved.
            saveAndReset();
        }
    }

    @Override
    public int destroyMediaPlayer() {
        if (!mInDLNA) {
            return super.destroyMediaPlayer();
        }
        // While casting, the local player is left alone and -1 is returned.
        return -1;
    }

    @Override
    public void destroySurface() {
        if (!mInDLNA) {
            super.destroySurface();
        }
    }

    @Override
    public void onBufferUpdated(int percent) {
        if (!mInDLNA) {
            super.onBufferUpdated(percent);
        }
    }

    @Override
    public void onComplete() {
        if (!mInDLNA) {
            super.onComplete();
        }
    }

    @Override
    public void onDetach() {
        if (!mInDLNA) {
            super.onDetach();
        }
    }

    @Override
    public void onOperateDLNA() {
        super.onOperateDLNA();
        // Each call flips the mode, so calls alternate between starting and stopping the cast.
        mInDLNA = !mInDLNA;
        if (mInDLNA) {
            // 开启投屏模式，初始化投屏播放，销毁当前播放
            mVideoView.setDLNAHint("准备中");
            if (mManager != null) {
                // Saves the position and resets local playback only when mManager is set.
                super.saveAndReset();
            }
            if (mDLNAPlayer == null) {
                mDLNAPlayer = new DLNAPlayer();
                mDLNAPlayer.setListener(this);
            }
            // In cast mode doPrepare sends the path to the device, while doPlay does nothing.
            doPrepare();
            doPlay();
            // The volumes are unknown until the device replies. Until then onOperateVolume ignores
            // input and the volume bar is not updated.
            mMaxVolume = NO_VOLUME;
            mCurVolume = NO_VOLUME;
            mDLNAPlayer.requestMaxVolume();
            mDLNAPlayer.requestVolume();
            mVideoView.setDLNAHint("播放中");
        } else {
            // 关闭投屏模式，销毁当前投屏播放，初始化本地播放
            mVideoView.setDLNAHint("正在停止");
            if (mDLNAPlayer != null) {
                // The position the device last reported is saved before local playback starts,
                // then the device is stopped.
                mParser.save(mCurProgress * 1000, mClock.getPlayedTime());
                mDLNAPlayer.stop();
            }
            mVideoView.setDLNAHint("");
            // Called on super because the local player has to start directly now that casting is
            // off.
            super.doPrepare();
            super.doPlay();
        }
    }

    @Override
    public void onPause() {
        if (!mInDLNA) {
            super.onPause();
        }
    }

    @Override
    public void onPrepared() {
        if (!mInDLNA) {
            super.onPrepared();
        }
    }

    @Override
    public void onPrepareStart() {
        if (!mInDLNA) {
            super.onPrepareStart();
        }
    }

    @Override
    public void onRestart() {
        if (!mInDLNA) {
            super.onRestart();
        }
    }

    @Override
    protected int getProgressUpdateInterval() {
        // The device is polled once a second, while the local player is sampled every 100 ms.
        return mInDLNA ? 1000 : 100;
    }

    @Override
    public void onBufferingEnd() {
        if (!mInDLNA) {
            super.onBufferingEnd();
        }
    }

    @Override
    public void onOperateReplay() {
        if (!mInDLNA) {
            super.onOperateReplay();
        }
    }

    @Override
    public void onOperateSlideEnd(float progress) {
        if (mInDLNA) {
            mSliding = false;
            // The progress is a percentage of the length in seconds. For example, 50 with a length
            // of 3600 seeks to 1800. The update task is re-posted at once so the bar follows
            // without waiting for the next poll.
            int pos = (int) (progress * mTotalLength / 100);
            mDLNAPlayer.seek(pos);
            mHandler.removeCallbacks(updateThread);
            mHandler.post(updateThread);
        } else {
            super.onOperateSlideEnd(progress);
        }
    }

    @Override
    public void onStart() {
        if (!mInDLNA) {
            super.onStart();
        }
    }

    @Override
    public void onSurfaceAvailable(SurfaceTexture surface) {
        if (!mInDLNA) {
            super.onSurfaceAvailable(surface);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        if (!mInDLNA) {
            super.onSurfaceDestroyed();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (!mInDLNA) {
            super.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onOperateVolume(float ratio) {
        if (mInDLNA) {
            if (mMaxVolume == NO_VOLUME) {
                return;
            }
            // For example, a maximum of 100 and a ratio of 0.35 give 35.
            int toVolume = (int) (mMaxVolume * ratio);
            mDLNAPlayer.setVolume(toVolume);
        } else {
            super.onOperateVolume(ratio);
        }
    }

    @Override
    public void onOperatePause() {
        if (mInDLNA) {
            mIsPaused = !mIsPaused;
            if (mIsPaused) {
                mDLNAPlayer.pause();
            } else {
                // Resumes from the last position the device reported, in seconds.
                int pos = mCurProgress;
                mDLNAPlayer.resume(pos);
            }
        } else {
            super.onOperatePause();
        }
    }

    @Override
    protected void saveAndReset() {
        // While casting, the position the device last reported (polled every second) is saved at
        // once: a reply asked for now would come after the parser moved on to another episode.
        if (mInDLNA) {
            mParser.save(mCurProgress * 1000, mClock.getPlayedTime());
        } else {
            super.saveAndReset();
        }
    }

    /** While casting (the local player released), the position the device last reported, in ms. */
    @Override
    public int getCurrentPosition() {
        // Outside a local prepare, the device position in seconds is turned into milliseconds. For
        // example, 90 becomes 90000.
        return mInDLNA && !mPrepared ? mCurProgress * 1000 : super.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mInDLNA && !mPrepared ? mTotalLength * 1000 : super.getDuration();
    }

    @Override
    protected void getProgressAndSetVideoView() {
        if (mInDLNA) {
            mDLNAPlayer.requestProgress();
        } else {
            super.getProgressAndSetVideoView();
        }
    }

    @Override
    protected void doPrepare() {
        if (mInDLNA) {
            // A path to an existing local file is sent with playFile, and anything else with
            // playUrl. An empty path reports error 10003.
            final String path = mParser.getVideoInfo().path;
            Device device = DlnaManager.getInstance().getConnectedDevice();
            // The device name is shown empty when no device is connected.
            mVideoView.setDLNADeviceName(device != null ? device.getFriendlyName() : "");
            if (mDLNAPlayer != null) {
                if (!StringUtils.isEmpty(path)) {
                    if (new File(path).exists()) {
                        mDLNAPlayer.playFile(path);
                    } else {
                        mDLNAPlayer.playUrl(path);
                    }
                } else {
                    onError("", 10003);
                }
            }
        } else {
            super.doPrepare();
        }
    }

    @Override
    protected void doPlay() {
        if (!mInDLNA) {
            super.doPlay();
        }
    }

    // ============================ DLNAPlayListener =============================

    private final static int NO_VOLUME = -1;

    @Override
    public void onDLNAUrlError() {
        mVideoView.setDLNAHint("播放地址错误");
        mDLNAPlayer.stop();
    }

    @Override
    public void onDLNADeviceMissing() {
        mVideoView.setDLNAHint("播放地址错误");
        mDLNAPlayer.stop();
    }

    @Override
    public void onDLNAPlaySuccess() {
        mIsPaused = false;
        mHandler.post(updateThread);
        // Makes the first progress report after a successful start seek to the saved history
        // position.
        getHistoryFlag = true;
        mVideoView.setLoadingVisibility(android.view.View.GONE);
    }

    @Override
    public void onDLNAMaxVolumn(int max) {
        mMaxVolume = max;
        if (mCurVolume != NO_VOLUME) {
            // Multiplying by 1.f avoids integer division, so 30 of 100 gives 0.3. Whichever of the
            // two volume replies arrives second updates the bar.
            mVideoView.setVolumeValue(mCurVolume * 1.f / mMaxVolume);
        }
    }

    @Override
    public void onDLNACurrentVolumn(int volumn) {
        mCurVolume = volumn;
        if (mMaxVolume != NO_VOLUME) {
            mVideoView.setVolumeValue(mCurVolume * 1.f / mMaxVolume);
        }
    }

    @Override
    public void onDLNAMute() {

    }

    @Override
    public void onDLNAUnMute() {

    }

    @Override
    public void onDLNAPlayError() {
        mVideoView.setDLNAHint("播放错误");
        mDLNAPlayer.stop();
    }

    @Override
    public void onDLNAPlayProgress(int current, int total) {
        // 根据时间点初始化进度
        if (getHistoryFlag) {
            getHistoryFlag = false;
            // lastPosition is in milliseconds, and -1 means none is saved. The device seeks in
            // seconds, so 125000 becomes 125.
            int lastPosition = mParser.getVideoInfo().lastPosition;
            if (lastPosition != -1) {
                mDLNAPlayer.seek(lastPosition / 1000);
            }
        }

        mCurProgress = current;
        mTotalLength = total;
        mVideoView.setVideoLength(mTotalLength);
        // 更新进度条
        mVideoView.updateProgress(mCurProgress * 1000, mTotalLength * 1000);
        // 保存播放进度
        if (saveHistoryFlag) {
            mParser.save(mCurProgress * 1000 , mClock.getPlayedTime());
            saveHistoryFlag = false;
        }
    }

    @Override
    public void onDLNAStopPlay() {

    }

    @Override
    public void onDLNAPausePlay() {
        mVideoView.showPausedState();
        mVideoView.setDLNAHint("暂停");
        // Polling stops while paused, and onDLNAContinuePlay starts it again.
        mHandler.removeCallbacks(updateThread);
    }

    @Override
    public void onDLNAContinuePlay() {
        mVideoView.showPlayingState();
        mVideoView.setDLNAHint("播放中");
        mHandler.post(updateThread);
    }

    /**
     * mCurProgress and mTotalLength hold the device's values in seconds. They are multiplied by
     * 1000 wherever milliseconds are needed.
     */
    private int mCurProgress;
    private int mTotalLength;
    private DLNAPlayer mDLNAPlayer;
    // 最大音量
    private int mMaxVolume = NO_VOLUME;
    // 当前音量
    private int mCurVolume = NO_VOLUME;
    // 是否需要保存结束时记录
    private boolean saveHistoryFlag = false;
    /**
     * Set on a successful cast start and cleared by the first progress report.
     */
    private boolean getHistoryFlag = false;
    // 是否暂停
    private boolean mIsPaused = false;
}
