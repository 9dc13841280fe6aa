package com.brirenix.tv.e;

import com.brirenix.hanju.media2.VideoSource;
import com.brirenix.tv.b.VideoInfo;

import java.util.List;

/**
 * Finds the playable addresses of one video: it is given what is known of the video (inject),
 * started, and reports the addresses found (one per quality level) or an error code to its
 * callback. cancel stops a load; a cancelled loader reports nothing more.
 */
public abstract class VideoLoader {

    public interface Callback {
        void onSourceLoad(List<VideoSource> sources);

        void onLoadError(String code);
    }

    protected Callback mCallback;

    public VideoLoader() {
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public abstract void inject(VideoInfo videoInfo);

    public abstract void start();

    public abstract void cancel();
}
