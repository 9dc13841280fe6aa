/*
 * Handles a loaded page of hot videos. Gson parses the body, and an unreadable body turns into a
 * failed result. The request's offset is attached before the result is posted on EventBus.
 */
package com.brirenix.hanju.model.provider;

import com.android.volley.Response;

import com.brirenix.hanju.model.net.bean.HotVideosResult;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

/**
 * Parses a page of hot videos, stamps the offset it was asked from and posts it on EventBus.
 */
class HotVideosSuccessListener implements Response.Listener<String> {

    private final StarDataManager manager;
    private final StarDataManager.BusEvent_RequestHotVideos event;

    HotVideosSuccessListener(StarDataManager manager, StarDataManager.BusEvent_RequestHotVideos event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void onResponse(String response) {
        HotVideosResult result;
        try {
            result = new Gson().fromJson(response, HotVideosResult.class);
        } catch (RuntimeException e) {
            result = null;
        }
        // A parse that throws or yields null gives rescode -1. A parsed error rescode from the
        // server is passed on unchanged.
        if (result == null) {
            result = new HotVideosResult();
            result.setRescode(-1);
        }
        // This runs for good and failed results alike, so the subscriber always knows which page
        // this is.
        result.setOffset(event.offset);
        EventBus.getDefault().post(result);
    }
}
