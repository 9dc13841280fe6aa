package com.brirenix.hanju.model.db.helper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirenix.hanju.model.net.bean.GoldProductsResult;

import de.greenrobot.event.EventBus;

/**
 * Network errors post an empty GoldProductsResult too, the same as a parse failure.
 */
final class GoldProductHelper$2 implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        EventBus.getDefault().post(new GoldProductsResult());
    }
}
