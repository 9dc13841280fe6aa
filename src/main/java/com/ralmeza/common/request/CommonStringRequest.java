/*
 * Volley calls getHeaders and getParams when it sends the request, and parseNetworkResponse on its
 * worker thread. The parsed string then goes to the listener passed in. Headers are read from
 * UserSession at send time, so a sign-in made after the request was built still reaches the
 * server.
 */
package com.ralmeza.common.request;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.hanju.app.UserSession;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's Volley string request to its API host: GET unless a method is given, form parameters
 * for a POST, the signed-in user's uid and token as headers, UTF-8 bodies when the server names no
 * charset, not cached by Volley (every call asks the server).
 */
public class CommonStringRequest extends StringRequest {

    private static final int TIMEOUT_MS = 15 * 1000;

    private final Map<String, String> mParams;

    public CommonStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, null, listener, errorListener);
    }

    public CommonStringRequest(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        this(method, url, null, listener, errorListener);
    }

    public CommonStringRequest(int method, String url, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mParams = params;
        setShouldCache(false);
        // One retry is allowed. With the default backoff multiplier of 1, the retry waits 15000 +
        // 15000 × 1 = 30000 ms before timing out.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Signed-out requests carry no headers. The uid header is added only when the uid is not
        // empty.
        if (UserSession.isLoggedIn()) {
            headers.put("token", UserSession.getToken());
            if (!TextUtils.isEmpty(UserSession.getUid())) {
                headers.put("uid", UserSession.getUid());
            }
        }
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // With null params, which the shorter constructors pass, Volley sends no form body.
        return mParams;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // UTF-8 is used when the Content-Type header names no charset.
        String charset = HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name());
        String body;
        try {
            body = new String(response.data, charset);
        } catch (java.io.UnsupportedEncodingException e) {
            // A charset name the platform does not know also falls back to UTF-8.
            body = new String(response.data, StandardCharsets.UTF_8);
        }
        // Cache headers are still parsed, but with caching turned off Volley does not store the
        // entry.
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }
}
