package com.brirenix.hanju.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's hints that show one at a time (1 open-vnjoy hint, 2 follow hint, 3 star rating).
 * Each id stays queued until its hint has shown and closed; the callback gets the queue whenever
 * the next hint may show: when it is set, and each time a hint leaves the queue.
 */
public class HintQueue {

    /** Told the queued ids, head first; it handles the head. */
    public interface Callback {
        void onNext(List<Integer> hints);
    }

    private final List<Integer> hints = new ArrayList<>();
    private Callback callback;

    /** @param empty true starts with no hint queued, false with ids 1, 2 and 3 */
    public HintQueue(boolean empty) {
        if (!empty) {
            hints.add(1);
            hints.add(2);
            hints.add(3);
        }
    }

    public boolean hasHint(int id) {
        return hints.contains(id);
    }

    /** The queued ids, head first (the list itself). */
    public List<Integer> getHints() {
        return hints;
    }

    /** Sets the callback and gives it the queue when a hint is waiting. */
    public void setCallback(Callback callback) {
        this.callback = callback;
        dispatch();
    }

    /** The hint closed: its id leaves the queue and the next one may show. */
    public void removeHint(int id) {
        hints.remove(Integer.valueOf(id));
        dispatch();
    }

    private void dispatch() {
        if (callback != null && !hints.isEmpty()) {
            callback.onNext(hints);
        }
    }
}
