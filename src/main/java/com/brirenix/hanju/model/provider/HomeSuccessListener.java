/*
 * Turns a series index answer into the kept series list. Gson parses the body, and only a readable
 * answer with rescode 0 and a series list gets any further. The series is stored on the manager
 * and saved, then handed to the listener if it is still reachable.
 */
package com.brirenix.hanju.model.provider;

import com.android.volley.Response;
import com.brirenix.hanju.model.bean.SvrSeries;
import com.google.gson.Gson;

/**
 * Parses the series index answer, keeps its series and hands the list to the waiting listener.
 */
class HomeSuccessListener implements Response.Listener<String> {

    private final HomeDataManager manager;
    private final HomeDataManager.BusEvent_RequestHome event;

    HomeSuccessListener(HomeDataManager manager, HomeDataManager.BusEvent_RequestHome event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void onResponse(String response) {
        SvrSeries result;
        try {
            result = new Gson().fromJson(response, SvrSeries.class);
        } catch (RuntimeException e) {
            result = null;
        }
        // Any other answer returns here, so the list already kept stays and no listener is called;
        // the error path only logs.
        if (result == null || result.getRescode() != 0 || result.getSeriesList() == null) {
            return;
        }
        manager.series = result;
        manager.saveSeriesList();
        // The listener is held through a reference that can be null or cleared, so a screen that
        // has gone is simply skipped.
        HomeDataManager.HomeListListener listener = manager.listenerRef == null ? null : manager.listenerRef.get();
        if (listener != null) {
            listener.onLoaded(result.getSeriesList());
        }
    }
}
