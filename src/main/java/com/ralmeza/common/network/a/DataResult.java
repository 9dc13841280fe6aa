package com.ralmeza.common.network.a;

/**
 * What a local read (database, saved preferences) gave: data to show, or nothing usable (empty or
 * failed), in which case the request goes to the network.
 */
public class DataResult<T> {

    public final boolean success;
    public final T data;

    protected DataResult(boolean success, T data) {
        this.success = success;
        this.data = data;
    }

    public static <T> DataResult<T> success(T data) {
        return new DataResult<>(true, data);
    }

    public static <T> DataResult<T> wrap(T data) {
        return success(data);
    }

    /** Nothing stored yet. */
    public static <T> DataResult<T> empty(T data) {
        return new DataResult<>(false, data);
    }

    /** The stored data is missing or can't be used. */
    public static <T> DataResult<T> failure(T data) {
        return new DataResult<>(false, data);
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
