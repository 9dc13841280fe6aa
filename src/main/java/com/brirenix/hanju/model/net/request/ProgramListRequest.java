package com.brirenix.hanju.model.net.request;

import com.android.volley.Response;
import com.ralmeza.common.request.CommonStringRequest;

/**
 * A GET of a list (programs, star videos, works, topics) from the API host; the body comes back as text.
 */
public class ProgramListRequest extends CommonStringRequest {

    public ProgramListRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
