package com.brirenix.hanju.common;

/**
 * Carries a value (a list, or one row that may be missing) through an Rx stream, which allows no
 * null items: the stream emits the holder, the subscriber reads data.
 */
public class ListResult<T> {
    public final T data;
    /** The same value as data, under the name some readers use. */
    public final T value;

    public ListResult(T data) {
        this.data = data;
        this.value = data;
    }

    public T getData() {
        return data;
    }

    public boolean isEmpty() {
        return data == null;
    }
}
