package com.brirenix.hanju.model.provider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirenix.hanju.model.net.bean.GoldBalanceResult;

import de.greenrobot.event.EventBus;

/**
 * A failed balance request posts a failed result (rescode -1), which leaves the kept balance as
 * it is.
 */
class GoldBalanceErrorListener implements Response.ErrorListener {

    private final GoldBalanceManager manager;
    private final GoldBalanceManager.BusEvent_RequestGoldBalance event;

    GoldBalanceErrorListener(GoldBalanceManager manager, GoldBalanceManager.BusEvent_RequestGoldBalance event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        GoldBalanceResult result = new GoldBalanceResult();
        result.setRescode(-1);
        EventBus.getDefault().post(result);
    }
}
