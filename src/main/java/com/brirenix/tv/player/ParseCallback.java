package com.brirenix.tv.player;

import android.os.Bundle;

import com.brirenix.tv.b.VideoInfo;

/** Hears the outcome of a VideoParser. */
public interface ParseCallback {

    void onSourceReady(VideoInfo info);

    /** code: 10002 no address, 10003 bad address, 10004 the source failed */
    void onParseFailed(int code, Bundle extra);
}
