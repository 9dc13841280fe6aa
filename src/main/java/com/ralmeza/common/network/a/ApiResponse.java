package com.ralmeza.common.network.a;

/**
 * A loaded resource as the screens observe it: its state, its data (when there is any) and an
 * error message. Callers read it under two spellings, a/b/c and message/data/status, which
 * always hold the same values.
 */
public class ApiResponse<T> {
    /** The error message. */
    public final String a;
    /** The data. */
    public final T b;
    /** The state. */
    public final LoadStatus c;

    public final String message;
    public final T data;
    public final LoadStatus status;

    public ApiResponse(LoadStatus status, T data, String message) {
        this.c = status;
        this.b = data;
        this.a = message;
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> ApiResponse<T> success(T data) {
        return new ApiResponse<>(LoadStatus.SUCCESS, data, null);
    }

    public static <T> ApiResponse<T> wrap(T data) {
        return success(data);
    }

    public static <T> ApiResponse<T> error(String message, T data) {
        return new ApiResponse<>(LoadStatus.ERROR, data, message);
    }

    public static <T> ApiResponse<T> loading(T data) {
        return new ApiResponse<>(LoadStatus.LOADING, data, null);
    }
}
