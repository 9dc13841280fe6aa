package com.brirenix.hanju.model.provider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirenix.hanju.model.bean.SvrSeriesDetail;

import de.greenrobot.event.EventBus;

/**
 * A failed series detail request is tried once more (the event's retryCount counts the tries);
 * after that a failed detail (rescode -1) of the request's mode is posted.
 */
class SeriesDetailErrorListener implements Response.ErrorListener {

    private static final int MAX_RETRIES = 1;

    private final HanjuDetailManager manager;
    private final HanjuDetailManager.BusEvent_RequestDetail event;

    SeriesDetailErrorListener(HanjuDetailManager manager, HanjuDetailManager.BusEvent_RequestDetail event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (event.retryCount < MAX_RETRIES) {
            event.retryCount++;
            EventBus.getDefault().post(event);
            return;
        }
        SvrSeriesDetail detail = new SvrSeriesDetail();
        detail.setRescode(-1);
        detail.setType(event.mode);
        EventBus.getDefault().post(detail);
    }
}
