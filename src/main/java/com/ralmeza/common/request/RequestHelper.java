package com.ralmeza.common.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.brirenix.hanju.app.AppConfig;

import java.io.File;

/**
 * The process's one Volley request queue, and a plain GET with a callback for code that has no
 * request manager of its own.
 */
public final class RequestHelper {

    /** The answer of a request started through {@link #get}. */
    public interface RequestCallback {
        void onSuccess(String response);

        void onFailure(VolleyError error);
    }

    private static volatile RequestQueue sQueue;

    private RequestHelper() {
    }

    public static RequestQueue getRequestQueue() {
        if (sQueue == null) {
            synchronized (RequestHelper.class) {
                if (sQueue == null) {
                    Context context = AppConfig.getInstance().getContext();
                    if (context == null) {
                        throw new IllegalStateException("AppConfig has no context yet: MyApplication sets it up");
                    }
                    // HttpURLConnection underneath, as Volley.newRequestQueue picks on every API
                    // level the app runs on (that helper also links the legacy Apache client,
                    // which this host lacks)
                    RequestQueue queue = new RequestQueue(
                            new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                            new BasicNetwork(new HurlStack()));
                    queue.start();
                    sQueue = queue;
                }
            }
        }
        return sQueue;
    }

    public static <T> Request<T> add(Request<T> request) {
        return getRequestQueue().add(request);
    }

    /** GETs the url; the callback gets the body or the error, on the main thread. */
    public static Request<String> get(String url, Object tag, final RequestCallback callback) {
        CommonStringRequest request = new CommonStringRequest(url,
                callback::onSuccess, callback::onFailure);
        if (tag != null) {
            request.setTag(tag);
        }
        return add(request);
    }
}
