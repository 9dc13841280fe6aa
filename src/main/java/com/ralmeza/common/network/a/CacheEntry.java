package com.ralmeza.common.network.a;

/**
 * A value kept in memory together with the time it was stored, so its age can be judged.
 */
public class CacheEntry<T> {

    public final T data;
    /** System.currentTimeMillis() when the entry was made. */
    public final long timeMillis;

    public CacheEntry(T data) {
        this(data, System.currentTimeMillis());
    }

    public CacheEntry(T data, long timeMillis) {
        this.data = data;
        this.timeMillis = timeMillis;
    }
}
