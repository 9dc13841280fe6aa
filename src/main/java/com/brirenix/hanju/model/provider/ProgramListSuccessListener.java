package com.brirenix.hanju.model.provider;

import com.android.volley.Response;
import com.brirenix.hanju.event.HanjuProgramEvent;
import com.brirenix.hanju.model.net.bean.ProgramResult;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * Parses the programs around a series (api/series/programs) into a ProgramResult, posted on the
 * bus the series detail screen listens on; an answer that can't be read or is an error is
 * posted as a failed result (rescode -1, no programs).
 */
class ProgramListSuccessListener implements Response.Listener<String> {

    private final HanjuDetailManager manager;
    private final HanjuProgramEvent event;

    ProgramListSuccessListener(HanjuDetailManager manager, HanjuProgramEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void onResponse(String response) {
        ProgramResult result;
        try {
            result = new Gson().fromJson(response, ProgramResult.class);
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null || result.getRescode() != 0) {
            result = new ProgramResult();
            result.setRescode(-1);
        }
        EventBus.getDefault().post(result);
    }
}
