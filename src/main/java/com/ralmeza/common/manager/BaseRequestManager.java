package com.ralmeza.common.manager;

import com.android.volley.Request;
import com.ralmeza.common.request.RequestHelper;

/**
 * Base of the request managers: each turns request events (posted on EventBus) into Volley
 * requests, added through {@link #addRequest} to the process's one queue; the answers come back to
 * the request's listeners on the main thread, and the managers post them on EventBus.
 */
public class BaseRequestManager {

    public BaseRequestManager() {
    }

    /** Queues the request; it runs on Volley's threads. */
    public void addRequest(Request<?> request) {
        RequestHelper.add(request);
    }
}
