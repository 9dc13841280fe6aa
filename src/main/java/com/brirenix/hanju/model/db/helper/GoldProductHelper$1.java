package com.brirenix.hanju.model.db.helper;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brirenix.hanju.model.net.bean.GoldProductsResult;

import de.greenrobot.event.EventBus;

/**
 * Parses the body and posts the result. A parse failure posts an empty GoldProductsResult, so
 * subscribers always get an event.
 */
final class GoldProductHelper$1 implements Response.Listener<String> {
    @Override
    public void onResponse(String response) {
        try {
            final GoldProductsResult result = JSON.parseObject(response.toString(),
                    GoldProductsResult.class);
            GoldProductHelper.save(result.getGoldProducts());
            EventBus.getDefault().post(result);
        } catch (Exception e) {
            EventBus.getDefault().post(new GoldProductsResult());
        }
    }
}
