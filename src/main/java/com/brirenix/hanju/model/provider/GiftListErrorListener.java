package com.brirenix.hanju.model.provider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirenix.hanju.model.net.bean.GiftListResult;

import de.greenrobot.event.EventBus;

/**
 * A failed gift list request is tried once more (the event's state counts the tries); after that
 * a failed result (rescode -1) is posted.
 */
class GiftListErrorListener implements Response.ErrorListener {

    private static final int MAX_RETRIES = 1;

    private final GiftDataManager manager;
    private final GiftDataManager.BusEvent_RequestGiftList event;

    GiftListErrorListener(GiftDataManager manager, GiftDataManager.BusEvent_RequestGiftList event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (event.state < MAX_RETRIES) {
            event.state++;
            EventBus.getDefault().post(event);
            return;
        }
        GiftListResult result = new GiftListResult();
        result.setRescode(-1);
        EventBus.getDefault().post(result);
    }
}
