package com.brirenix.hanju.logic.video;

/**
 * How many short videos were played since the last reset (one visible period of a screen).
 */
public final class PlayCounter {

    private static int sCount;

    private PlayCounter() {
    }

    public static synchronized void increment() {
        sCount++;
    }

    public static synchronized int getCount() {
        return sCount;
    }

    public static synchronized void reset() {
        sCount = 0;
    }
}
