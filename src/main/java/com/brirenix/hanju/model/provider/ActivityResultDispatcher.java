package com.brirenix.hanju.model.provider;

import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the results screens get back (share, login, payment pages they started) to whoever
 * registered for them, so a helper that started a page hears its answer whatever screen it was
 * started from.
 */
public final class ActivityResultDispatcher {

    public interface Listener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final ActivityResultDispatcher INSTANCE = new ActivityResultDispatcher();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private ActivityResultDispatcher() {
    }

    public static ActivityResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Listener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
