/*
 * Stand-in for the Qiniu Android SDK's completion callback of an upload.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    /** Called on the main thread; response is the server's JSON answer, null when there is none. */
    void complete(String key, ResponseInfo info, JSONObject response);
}
