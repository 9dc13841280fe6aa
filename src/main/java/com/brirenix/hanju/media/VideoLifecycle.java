/*
 * Ties a video bridge to a lifecycle owner by adding an observer that turns lifecycle events into
 * bridge calls. An ON_START that follows an ON_STOP becomes onRestart, and any other start becomes
 * onStart. ON_PAUSE and ON_STOP pass straight through, while ON_DESTROY removes the observer and
 * detaches the bridge. A null bridge or owner binds nothing.
 */
package com.brirenix.hanju.media;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.brirenix.hanju.media.implement.bridge.VideoBridge;

/**
 * Forwards a screen's lifecycle to the video bridge that plays in it: start, restart after a stop,
 * pause, stop, and detach when the screen is destroyed.
 */
public class VideoLifecycle {

    public static void bind(final VideoBridge<?> bridge, LifecycleOwner owner) {
        if (bridge == null || owner == null) {
            return;
        }
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            // ON_STOP sets this flag for this one binding and the next ON_START clears it, which
            // tells a return to the screen from its first start.
            private boolean stopped;

            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                switch (event) {
                    case ON_START:
                        if (stopped) {
                            stopped = false;
                            bridge.onRestart();
                        } else {
                            bridge.onStart();
                        }
                        break;
                    case ON_PAUSE:
                        bridge.onPause();
                        break;
                    case ON_STOP:
                        stopped = true;
                        bridge.onStop();
                        break;
                    case ON_DESTROY:
                        // The observer drops itself from the owner before the bridge detaches.
                        source.getLifecycle().removeObserver(this);
                        bridge.onDetach();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
