/*
 * Turns a failed star index request into a StarIndexResult with rescode -1 and posts it on the
 * default EventBus, so subscribers receive the same result type as after a response.
 */
package com.brirenix.hanju.model.provider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirenix.hanju.model.net.bean.StarIndexResult;

import de.greenrobot.event.EventBus;

/**
 * Posts a failed star index (rescode -1) when the request fails.
 */
class StarIndexErrorListener implements Response.ErrorListener {

    private final StarDataManager manager;
    private final StarDataManager.BusEvent_RequestStarIndex event;

    StarIndexErrorListener(StarDataManager manager, StarDataManager.BusEvent_RequestStarIndex event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        StarIndexResult result = new StarIndexResult();
        // Only rescode is set; nothing from the VolleyError is carried in the posted result.
        result.setRescode(-1);

        EventBus.getDefault().post(result);
    }
}
