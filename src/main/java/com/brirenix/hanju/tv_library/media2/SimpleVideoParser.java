/*
 * Passes a given path straight through as the video source, without any lookup or download.
 */
package com.brirenix.hanju.tv_library.media2;

import android.os.Bundle;

import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.player.VideoParser;

/**
 * 简单的视频播放解析器，直接播放url
 *
 */
public class SimpleVideoParser extends VideoParser {

    String mUrl;

    public SimpleVideoParser(String path) {
        mUrl = path;
    }

    @Override
    public void start() {
        // A null or empty path fails with code 10002, and no VideoInfo is created.
        if (mUrl == null || mUrl.isEmpty()) {
            callParseFailed(10002, new Bundle());
            return;
        }
        mInfo = new VideoInfo();
        mInfo.path = mUrl;
        callSourceReady(mInfo);
    }

    @Override
    public void restart() {
        start();
    }

    @Override
    public boolean change(Bundle bundle) {
        // Source switching is not supported, so false is returned for any bundle.
        return false;
    }

    @Override
    public void handleError(String path, int code, Bundle b) {
        // Every error is reported as 10004, whatever code was passed in.
        callParseFailed(10004, b);
    }
}
