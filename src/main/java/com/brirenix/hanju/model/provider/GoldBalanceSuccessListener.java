package com.brirenix.hanju.model.provider;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brirenix.hanju.model.net.bean.GoldBalanceResult;

import de.greenrobot.event.EventBus;

/**
 * Parses the gold balance answer and posts it on EventBus (GoldBalanceManager keeps a good
 * balance, screens show it). A body that doesn't parse posts a failed result (rescode -1).
 */
class GoldBalanceSuccessListener implements Response.Listener<String> {

    private final GoldBalanceManager manager;

    GoldBalanceSuccessListener(GoldBalanceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(String response) {
        GoldBalanceResult result;
        try {
            result = JSON.parseObject(response, GoldBalanceResult.class);
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null) {
            result = new GoldBalanceResult();
            result.setRescode(-1);
        }
        EventBus.getDefault().post(result);
    }
}
