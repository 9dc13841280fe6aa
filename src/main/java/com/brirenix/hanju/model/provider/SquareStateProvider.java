package com.brirenix.hanju.model.provider;

import java.lang.ref.WeakReference;

/**
 * The topic square's video playback, for the screens opened from the square (topic detail, its
 * replies): while such a screen is in front the square's player is resumed, when it leaves the
 * player is paused. The square's player registers itself with setSquarePlayer.
 */
public final class SquareStateProvider {

    /** What the square's player offers. */
    public interface Playback {
        void resumePlayback();

        void pausePlayback();
    }

    public static final Companion Companion = new Companion();

    private static WeakReference<Playback> sPlayer = new WeakReference<>(null);

    private SquareStateProvider() {
    }

    public static void setSquarePlayer(Playback player) {
        sPlayer = new WeakReference<>(player);
    }

    /** The same calls under the name the topic detail uses. */
    public static final class FeedPlaybackGuard {
        private FeedPlaybackGuard() {
        }

        public static void resumePlayback() {
            Playback player = sPlayer.get();
            if (player != null) {
                player.resumePlayback();
            }
        }

        public static void pausePlayback() {
            Playback player = sPlayer.get();
            if (player != null) {
                player.pausePlayback();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public void resumePlayback() {
            FeedPlaybackGuard.resumePlayback();
        }

        public void pausePlayback() {
            FeedPlaybackGuard.pausePlayback();
        }
    }
}
