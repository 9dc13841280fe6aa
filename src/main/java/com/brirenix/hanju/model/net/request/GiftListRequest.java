package com.brirenix.hanju.model.net.request;

import com.android.volley.Response;
import com.ralmeza.common.request.CommonStringRequest;

/**
 * A GET of the gift list from the API host; the body comes back as text.
 */
public class GiftListRequest extends CommonStringRequest {

    public GiftListRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
