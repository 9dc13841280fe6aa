/*
 * Converts between a 0..1 fraction and the music stream's integer volume steps through
 * AudioManager. Both methods do nothing useful when the audio service is unavailable.
 */
package com.brirenix.tv;

import android.content.Context;
import android.media.AudioManager;

/** The music stream's volume as a fraction (0..1) of its maximum. */
public final class VolumeUtils {

    private VolumeUtils() {
    }

    public static float getVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return 0f;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A maximum of 0 or less returns 0 instead of dividing by it. For example, step 7 of 15
        // gives about 0.467.
        return max <= 0 ? 0f : 1f * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
    }

    public static void setVolume(Context context, float volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The input is clamped to 0..1 and then rounded to the nearest step, so 0.5 of 15 gives
        // 7.5, which rounds to 8. Flags of 0 change the volume without showing the system volume
        // UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(Math.max(0f, Math.min(1f, volume)) * max), 0);
    }
}
