/*
 * Stand-in for the Qiniu Android SDK's upload answer (com.qiniu.android.http.ResponseInfo): the
 * HTTP status and error of one upload to the stand-in API server.
 */
package com.qiniu.android.http;

public final class ResponseInfo {

    /** statusCode of an upload cancelled by its UpCancellationSignal. */
    public static final int Cancelled = -2;
    /** statusCode of an upload that never reached the server. */
    public static final int NetworkError = -1;
    /** statusCode of an upload whose file could not be read. */
    public static final int FileError = -3;

    public final int statusCode;
    public final String error;
    public final String path;

    public ResponseInfo(int statusCode, String error, String path) {
        this.statusCode = statusCode;
        this.error = error;
        this.path = path;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    public boolean isCancelled() {
        return statusCode == Cancelled;
    }

    public boolean isNetworkBroken() {
        return statusCode == NetworkError;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + ", path:" + path + "}";
    }
}
