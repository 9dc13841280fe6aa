package com.brirenix.hanju.model.provider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirenix.hanju.event.HanjuProgramEvent;
import com.brirenix.hanju.model.net.bean.ProgramResult;

import org.greenrobot.eventbus.EventBus;

/**
 * A failed programs request is tried once more (the event's times counts the tries); after that
 * a failed ProgramResult (rescode -1, no programs) is posted.
 */
class ProgramListErrorListener implements Response.ErrorListener {

    private static final int MAX_RETRIES = 1;

    private final HanjuDetailManager manager;
    private final HanjuProgramEvent event;

    ProgramListErrorListener(HanjuDetailManager manager, HanjuProgramEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (event.times < MAX_RETRIES) {
            event.times++;
            de.greenrobot.event.EventBus.getDefault().post(event);
            return;
        }
        ProgramResult result = new ProgramResult();
        result.setRescode(-1);
        EventBus.getDefault().post(result);
    }
}
