package com.brirenix.hanju.model.provider;

import com.android.volley.Response;
import com.brirenix.hanju.model.bean.SvrSeriesDetail;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

/**
 * Parses a series detail answer; a good one (rescode 0 with its series) is stored (the series and
 * its play items) before it is posted on EventBus, typed with the request's mode. An answer that
 * can't be read is posted as a failed detail (rescode -1) of that mode.
 */
class SeriesDetailSuccessListener implements Response.Listener<String> {

    private final HanjuDetailManager manager;
    private final HanjuDetailManager.BusEvent_RequestDetail event;

    SeriesDetailSuccessListener(HanjuDetailManager manager, HanjuDetailManager.BusEvent_RequestDetail event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void onResponse(String response) {
        SvrSeriesDetail detail;
        try {
            detail = new Gson().fromJson(response, SvrSeriesDetail.class);
        } catch (RuntimeException e) {
            detail = null;
        }
        if (detail == null) {
            detail = new SvrSeriesDetail();
            detail.setRescode(-1);
        } else if (detail.getRescode() == 0 && detail.getSeries() != null) {
            detail.saveToDB();
        }
        detail.setType(event.mode);
        EventBus.getDefault().post(detail);
    }
}
