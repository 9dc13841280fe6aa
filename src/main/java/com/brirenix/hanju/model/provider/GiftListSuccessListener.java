package com.brirenix.hanju.model.provider;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brirenix.hanju.model.net.bean.GiftListResult;
import com.brirenix.hanju.tv_library.PrefsUtils;

import de.greenrobot.event.EventBus;

/**
 * Parses the gift list; a good list (rescode 0) is kept as the cached list, stored with its time
 * for the next start, and posted on EventBus like any answer.
 */
class GiftListSuccessListener implements Response.Listener<String> {

    private final GiftDataManager manager;

    GiftListSuccessListener(GiftDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(String response) {
        GiftListResult result;
        try {
            result = JSON.parseObject(response, GiftListResult.class);
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null) {
            result = new GiftListResult();
            result.setRescode(-1);
        } else if (result.getRescode() == 0) {
            PrefsUtils.putString("srv_gift_list_json_string", response);
            PrefsUtils.putLong("last_request_gift_list_time", System.currentTimeMillis());
            GiftDataManager.cachedGiftList = result;
        }
        EventBus.getDefault().post(result);
    }
}
