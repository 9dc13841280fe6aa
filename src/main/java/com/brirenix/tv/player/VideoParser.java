package com.brirenix.tv.player;

import android.os.Bundle;

import com.brirenix.hanju.media2.VideoSource;
import com.brirenix.tv.b.VideoInfo;

/**
 * Works out the playable VideoInfo for a source and tells its callback. The player calls start()
 * once, restart() to try again, change() to switch (level, episode ...), handleError() when the
 * address it got fails, and save() with the position reached.
 */
public abstract class VideoParser {

    protected VideoInfo mInfo;
    protected VideoSource mSource;
    protected ParseCallback mCallback;
    /** last saved position (ms) and played time (ms) */
    protected long mSavedPosition = -1;
    protected long mPlayedTime;

    public VideoParser() {
    }

    public VideoParser(VideoSource source, ParseCallback callback) {
        mSource = source;
        mCallback = callback;
    }

    public void setCallback(ParseCallback callback) {
        mCallback = callback;
    }

    public VideoInfo getVideoInfo() {
        return mInfo;
    }

    public VideoSource getSource() {
        return mSource;
    }

    public abstract void start();

    public abstract void restart();

    /** @return whether the change was taken (a new source will be reported) */
    public abstract boolean change(Bundle bundle);

    public abstract void handleError(String path, int code, Bundle extra);

    /** Keeps the position reached (ms) and the time played (ms); subclasses may store them. */
    public void save(long position, long playedTime) {
        mSavedPosition = position;
        mPlayedTime = playedTime;
        if (mInfo != null) {
            mInfo.lastPosition = (int) position;
        }
    }

    public long getSavedPosition() {
        return mSavedPosition;
    }

    protected void callSourceReady(VideoInfo info) {
        mInfo = info;
        if (mCallback != null) {
            mCallback.onSourceReady(info);
        }
    }

    protected void callParseFailed(int code, Bundle extra) {
        if (mCallback != null) {
            mCallback.onParseFailed(code, extra);
        }
    }

    public void release() {
        mCallback = null;
    }
}
