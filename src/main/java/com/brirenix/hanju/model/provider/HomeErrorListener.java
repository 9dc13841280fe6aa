package com.brirenix.hanju.model.provider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralmeza.common.logger.MyLog;

/**
 * Logs a failed series index request; the list already kept stays as it is.
 */
class HomeErrorListener implements Response.ErrorListener {

    private final HomeDataManager manager;
    private final HomeDataManager.BusEvent_RequestHome event;

    HomeErrorListener(HomeDataManager manager, HomeDataManager.BusEvent_RequestHome event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyLog.log("HomeDataManager", "series index failed: " + error);
    }
}
