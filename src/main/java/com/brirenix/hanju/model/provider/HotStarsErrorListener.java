package com.brirenix.hanju.model.provider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirenix.hanju.model.net.bean.HotStarsResult;

import de.greenrobot.event.EventBus;

/**
 * Posts a failed page of hot stars (rescode -1, no stars) with its offset, so the list stops loading.
 */
class HotStarsErrorListener implements Response.ErrorListener {

    private final StarDataManager manager;
    private final StarDataManager.BusEvent_RequestHotStars event;

    HotStarsErrorListener(StarDataManager manager, StarDataManager.BusEvent_RequestHotStars event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HotStarsResult result = new HotStarsResult();
        result.setRescode(-1);
        result.setOffset(event.offset);
        EventBus.getDefault().post(result);
    }
}
