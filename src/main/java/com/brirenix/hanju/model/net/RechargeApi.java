package com.brirenix.hanju.model.net;

import com.alibaba.fastjson.JSON;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.net.bean.RechargeHistoryResult;
import com.brirenix.hanju.model.net.request.ApiGetRequest;

import de.greenrobot.event.EventBus;

/**
 * Loads a page of the user's recharge history (api/gold/recharge/history) and posts the
 * RechargeHistoryResult on EventBus. A failed request or a body that doesn't parse posts an empty
 * result (no history, no more pages).
 */
public final class RechargeApi {

    private RechargeApi() {
    }

    public static void requestRechargeHistory(int page) {
        String url = AppConfig.getInstance().getApiHost() + "/api/gold/recharge/history?page=" + page;
        ApiGetRequest request = new ApiGetRequest(url, response -> {
            RechargeHistoryResult result;
            try {
                result = JSON.parseObject(response, RechargeHistoryResult.class);
            } catch (RuntimeException e) {
                result = null;
            }
            EventBus.getDefault().post(result == null ? new RechargeHistoryResult() : result);
        }, error -> EventBus.getDefault().post(new RechargeHistoryResult()));
        MyApplication.getInstance().getRequestQueue().add(request);
    }
}
