package com.brirenix.hanju.model.net.request;

import com.android.volley.Response;
import com.ralmeza.common.request.CommonStringRequest;

/**
 * A GET to the API host whose body comes back as text (the request managers parse it).
 */
public class ApiGetRequest extends CommonStringRequest {

    public ApiGetRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
