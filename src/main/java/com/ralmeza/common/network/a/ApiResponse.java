package com.ralmeza.common.network.a;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A loaded resource as the screens observe it: its state, its data (when there is any) and an
 * error message.
 */
public class ApiResponse<T> {
    /** The error message. */
    public final String message;
    /** The data. */
    public final T data;
    /** The state. */
    public final LoadStatus status;

    /**
     * Where the data came from: the network (the default) or the local database. The loaders set
     * it; a view model may relabel a response before it is shown.
     */
    public DataSource source = DataSource.NETWORK;

    public ApiResponse(LoadStatus status, T data, String message) {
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

    /** A failed request: the message the screens may show, worked out from the error. */
    public static <T> ApiResponse<T> failure(Throwable error, T data) {
        return error(messageOf(error), data);
    }

    /** This response's data and message under another state, from the same source. */
    public ApiResponse<T> withStatus(LoadStatus status) {
        ApiResponse<T> copy = new ApiResponse<>(status, data, message);
        copy.source = source;
        return copy;
    }

    /** This response labelled with a source. */
    public ApiResponse<T> from(DataSource source) {
        this.source = source;
        return this;
    }

    public static String messageOf(Throwable error) {
        if (error instanceof HttpException) {
            return "服务器开小差了(" + ((HttpException) error).code() + ")";
        }
        if (error instanceof IOException) {
            return "网络不给力，请检查网络连接";
        }
        return error == null || error.getMessage() == null ? "请求失败" : error.getMessage();
    }
}
