/*
 * When a hot videos page fails to load, this posts a HotVideosResult with rescode -1 and the
 * request's offset. That is the same shape a success posts, so subscribers can match the failure
 * to its page.
 */
package com.brirenix.hanju.model.provider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirenix.hanju.model.net.bean.HotVideosResult;

import de.greenrobot.event.EventBus;

/**
 * Posts a failed page of hot videos (rescode -1) with its offset.
 */
class HotVideosErrorListener implements Response.ErrorListener {

    private final StarDataManager manager;
    private final StarDataManager.BusEvent_RequestHotVideos event;

    HotVideosErrorListener(StarDataManager manager, StarDataManager.BusEvent_RequestHotVideos event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HotVideosResult result = new HotVideosResult();
        result.setRescode(-1);
        result.setOffset(event.offset);
        EventBus.getDefault().post(result);
    }
}
