/*
 * Handles a loaded page of hot stars. Gson parses the body, and a body that can't be read becomes
 * a failed result (rescode -1). Every result carries the request's offset before it goes on
 * EventBus.
 */
package com.brirenix.hanju.model.provider;

import com.android.volley.Response;

import com.brirenix.hanju.model.net.bean.HotStarsResult;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

/**
 * Parses a page of hot stars, stamps the offset it was asked from and posts it on EventBus.
 */
class HotStarsSuccessListener implements Response.Listener<String> {

    private final StarDataManager manager;
    private final StarDataManager.BusEvent_RequestHotStars event;

    HotStarsSuccessListener(StarDataManager manager, StarDataManager.BusEvent_RequestHotStars event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void onResponse(String response) {
        HotStarsResult result;
        try {
            result = new Gson().fromJson(response, HotStarsResult.class);
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null) {
            result = new HotStarsResult();
            result.setRescode(-1);
        }
        // The offset is set after the fallback, so a failed page still tells the subscriber which
        // page it answers, just as the error path does.
        result.setOffset(event.offset);
        EventBus.getDefault().post(result);
    }
}
