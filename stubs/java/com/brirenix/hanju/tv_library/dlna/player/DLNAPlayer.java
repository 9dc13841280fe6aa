// Stand-in for the DLNA casting player (a device-level part): it plays on one simulated device.
package com.brirenix.hanju.tv_library.dlna.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Sends play, pause, seek and volume commands to the casting device and reports back through
 * DLNAPlayListener on the main thread. Here the device is simulated: it takes any address, plays
 * for SIMULATED_LENGTH_SECONDS and answers progress and volume requests from its own clock.
 */
public class DLNAPlayer {

    public interface DLNAPlayListener {
        void onDLNAUrlError();

        void onDLNADeviceMissing();

        void onDLNAPlaySuccess();

        void onDLNAMaxVolumn(int max);

        void onDLNACurrentVolumn(int volume);

        void onDLNAMute();

        void onDLNAUnMute();

        void onDLNAPlayError();

        /** seconds */
        void onDLNAPlayProgress(int current, int total);

        void onDLNAStopPlay();

        void onDLNAPausePlay();

        void onDLNAContinuePlay();
    }

    public static final int SIMULATED_LENGTH_SECONDS = 45 * 60;
    public static final int MAX_VOLUME = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DLNAPlayListener listener;
    private String playingUrl;
    private boolean playing;
    private int volume = 50;
    /** position in seconds when last paused or sought */
    private int basePosition;
    private long baseTime;

    public void setListener(DLNAPlayListener listener) {
        this.listener = listener;
    }

    public String getPlayingUrl() {
        return playingUrl;
    }

    public boolean isPlaying() {
        return playing;
    }

    private int position() {
        int pos = basePosition;
        if (playing) {
            pos += (int) ((SystemClock.elapsedRealtime() - baseTime) / 1000);
        }
        return Math.min(pos, SIMULATED_LENGTH_SECONDS);
    }

    private void post(Runnable r) {
        handler.post(() -> {
            if (listener != null) {
                r.run();
            }
        });
    }

    public void playUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            post(() -> listener.onDLNAUrlError());
            return;
        }
        playingUrl = url;
        basePosition = 0;
        baseTime = SystemClock.elapsedRealtime();
        playing = true;
        post(() -> listener.onDLNAPlaySuccess());
    }

    public void playFile(String path) {
        playUrl(path);
    }

    public void pause() {
        if (playingUrl == null) {
            post(() -> listener.onDLNADeviceMissing());
            return;
        }
        basePosition = position();
        playing = false;
        post(() -> listener.onDLNAPausePlay());
    }

    /** position: seconds to continue from */
    public void resume(int position) {
        if (playingUrl == null) {
            post(() -> listener.onDLNADeviceMissing());
            return;
        }
        basePosition = Math.max(0, position);
        baseTime = SystemClock.elapsedRealtime();
        playing = true;
        post(() -> listener.onDLNAContinuePlay());
    }

    /** position: seconds */
    public void seek(int position) {
        basePosition = Math.max(0, Math.min(position, SIMULATED_LENGTH_SECONDS));
        baseTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        playing = false;
        playingUrl = null;
        basePosition = 0;
        post(() -> listener.onDLNAStopPlay());
    }

    public void requestProgress() {
        final int current = position();
        post(() -> listener.onDLNAPlayProgress(current, SIMULATED_LENGTH_SECONDS));
    }

    public void requestMaxVolume() {
        post(() -> listener.onDLNAMaxVolumn(MAX_VOLUME));
    }

    public void requestVolume() {
        final int v = volume;
        post(() -> listener.onDLNACurrentVolumn(v));
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(MAX_VOLUME, volume));
        final int v = this.volume;
        post(() -> {
            if (v == 0) {
                listener.onDLNAMute();
            } else {
                listener.onDLNAUnMute();
            }
            listener.onDLNACurrentVolumn(v);
        });
    }
}
