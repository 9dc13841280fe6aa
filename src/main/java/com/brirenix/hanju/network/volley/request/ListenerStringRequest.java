package com.brirenix.hanju.network.volley.request;

import com.android.volley.Response;
import com.ralmeza.common.request.CommonStringRequest;

/**
 * A GET whose body is handed as text to the listener given (often a lambda).
 */
public class ListenerStringRequest extends CommonStringRequest {

    public ListenerStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
