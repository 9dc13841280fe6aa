/*
 * Parses a star index response with Gson and posts the StarIndexResult on the default EventBus, so
 * each response produces exactly one posted result, either parsed or a rescode -1 failure.
 */
package com.brirenix.hanju.model.provider;

import com.android.volley.Response;

import com.brirenix.hanju.model.net.bean.StarIndexResult;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

/**
 * Parses the star index answer and posts it on EventBus (rescode -1 when it can't be read).
 */
class StarIndexSuccessListener implements Response.Listener<String> {

    private final StarDataManager manager;

    StarIndexSuccessListener(StarDataManager manager) {
        this.manager = manager;

    }

    @Override
    public void onResponse(String response) {
        StarIndexResult result;
        try {
            // Gson throws a RuntimeException subclass on malformed JSON; catching it turns a bad
            // body into the -1 result instead of an exception in the callback.
            result = new Gson().fromJson(response, StarIndexResult.class);
        } catch (RuntimeException e) {
            result = null;
        }
        // fromJson also returns null for an empty body, which ends up here too.
        if (result == null) {
            result = new StarIndexResult();
            result.setRescode(-1);
        }

        EventBus.getDefault().post(result);
    }
}
