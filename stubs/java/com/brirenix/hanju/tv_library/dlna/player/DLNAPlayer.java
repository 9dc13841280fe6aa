// Stand-in for the DLNA casting player (a device-level part): it plays on the simulated device connected.
package com.brirenix.hanju.tv_library.dlna.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirenix.hanju.tv_library.dlna.manager.DlnaManager;

import org.cybergarage.upnp.Device;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends play, pause, seek and volume commands to the device DlnaManager connected and reports back
 * through DLNAPlayListener on the main thread. Here the device is simulated: it takes any address,
 * plays for SIMULATED_LENGTH_SECONDS and answers progress and volume requests from its own clock.
 * Every DLNAPlayer drives the same device, so each sees what another cast; with no device
 * connected a play command reports the device missing and nothing else answers.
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

    /** What a simulated device plays. */
    private static final class Screen {
        String playingUrl;
        boolean playing;
        int volume = 50;
        /** position in seconds when last paused or sought */
        int basePosition;
        long baseTime;
    }

    private static final Map<Device, Screen> SCREENS = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DLNAPlayListener listener;

    public void setListener(DLNAPlayListener listener) {
        this.listener = listener;
    }

    /** The connected device's screen, or null when none is connected. */
    private static Screen screen() {
        Device device = DlnaManager.getInstance().getConnectedDevice();
        if (device == null) {
            return null;
        }
        Screen screen = SCREENS.get(device);
        if (screen == null) {
            screen = new Screen();
            SCREENS.put(device, screen);
        }
        return screen;
    }

    public String getPlayingUrl() {
        Screen s = screen();
        return s == null ? null : s.playingUrl;
    }

    public boolean isPlaying() {
        Screen s = screen();
        return s != null && s.playing;
    }

    private static int position(Screen s) {
        int pos = s.basePosition;
        if (s.playing) {
            pos += (int) ((SystemClock.elapsedRealtime() - s.baseTime) / 1000);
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
        Screen s = screen();
        if (s == null) {
            post(() -> listener.onDLNADeviceMissing());
            return;
        }
        if (TextUtils.isEmpty(url)) {
            post(() -> listener.onDLNAUrlError());
            return;
        }
        s.playingUrl = url;
        s.basePosition = 0;
        s.baseTime = SystemClock.elapsedRealtime();
        s.playing = true;
        post(() -> listener.onDLNAPlaySuccess());
    }

    public void playFile(String path) {
        playUrl(path);
    }

    public void pause() {
        Screen s = screen();
        if (s == null || s.playingUrl == null) {
            post(() -> listener.onDLNADeviceMissing());
            return;
        }
        s.basePosition = position(s);
        s.playing = false;
        post(() -> listener.onDLNAPausePlay());
    }

    /** position: seconds to continue from */
    public void resume(int position) {
        Screen s = screen();
        if (s == null || s.playingUrl == null) {
            post(() -> listener.onDLNADeviceMissing());
            return;
        }
        s.basePosition = Math.max(0, position);
        s.baseTime = SystemClock.elapsedRealtime();
        s.playing = true;
        post(() -> listener.onDLNAContinuePlay());
    }

    /** position: seconds */
    public void seek(int position) {
        Screen s = screen();
        if (s != null) {
            s.basePosition = Math.max(0, Math.min(position, SIMULATED_LENGTH_SECONDS));
            s.baseTime = SystemClock.elapsedRealtime();
        }
    }

    public void stop() {
        Screen s = screen();
        if (s == null) {
            return;
        }
        s.playing = false;
        s.playingUrl = null;
        s.basePosition = 0;
        post(() -> listener.onDLNAStopPlay());
    }

    public void requestProgress() {
        Screen s = screen();
        if (s != null) {
            final int current = position(s);
            post(() -> listener.onDLNAPlayProgress(current, SIMULATED_LENGTH_SECONDS));
        }
    }

    public void requestMaxVolume() {
        if (screen() != null) {
            post(() -> listener.onDLNAMaxVolumn(MAX_VOLUME));
        }
    }

    public void requestVolume() {
        Screen s = screen();
        if (s != null) {
            final int v = s.volume;
            post(() -> listener.onDLNACurrentVolumn(v));
        }
    }

    public void setVolume(int volume) {
        Screen s = screen();
        if (s == null) {
            return;
        }
        s.volume = Math.max(0, Math.min(MAX_VOLUME, volume));
        final int v = s.volume;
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
