package com.brirenix.hanju.model.net.request;

import android.net.Uri;

import com.android.volley.Response;
import com.ralmeza.common.request.CommonStringRequest;

import java.util.Map;

/**
 * A GET of one series' detail (api/series/detailV3) from the API host; the parameters the url
 * doesn't hold yet are added to its query. The body comes back as text.
 */
public class SeriesDetailRequest extends CommonStringRequest {

    public SeriesDetailRequest(String url, Map<String, String> params, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(withQuery(url, params), listener, errorListener);
    }

    private static String withQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (uri.getQueryParameter(e.getKey()) == null) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }
}
