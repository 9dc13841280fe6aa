package com.brirenix.hanju.feedback;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The short sound played when points are gained.
 */
public final class PointFeedback {

    private static final PointFeedback INSTANCE = new PointFeedback();
    private static final int TONE_MS = 150;

    private ToneGenerator tone;

    private PointFeedback() {
    }

    public static PointFeedback instance() {
        return INSTANCE;
    }

    public void play() {
        try {
            if (tone == null) {
                tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            }
            tone.startTone(ToneGenerator.TONE_PROP_ACK, TONE_MS);
        } catch (RuntimeException e) {
            // no audio output: the points are shown anyway
        }
    }
}
