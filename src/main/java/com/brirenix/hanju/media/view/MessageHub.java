/*
 * Holds one shared listener list: addListener skips null and listeners already present,
 * removeListener drops one, and post hands the message to each listener in the order they were
 * added.
 */
package com.brirenix.hanju.media.view;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide hub for short video messages: whatever posts a message reaches every registered
 * listener, on the posting thread.
 */
public class MessageHub {

    private static final MessageHub INSTANCE = new MessageHub();

    /**
     * A copy-on-write list lets a listener add or remove listeners while post is looping, because
     * the loop walks the snapshot taken when it began.
     */
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public static MessageHub getInstance() {
        return INSTANCE;
    }

    public void addListener(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public void post(String message) {
        for (MessageListener listener : listeners) {
            listener.onMessageReceived(message);
        }
    }

    public interface MessageListener {

        void onMessageReceived(String message);
    }
}
