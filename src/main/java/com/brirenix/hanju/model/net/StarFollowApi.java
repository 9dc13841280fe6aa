/*
 * Each call builds one Volley form POST and queues it through the shared BaseRequestManager
 * instance. Both the response and the error callback end in post, so every request posts exactly
 * one FollowStarResult. That result keeps the request's sid and follow, never the body's.
 */
package com.brirenix.hanju.model.net;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.db.Star;
import com.brirenix.hanju.model.net.bean.FollowStarResult;
import com.brirenix.hanju.model2.data.entity.a.FollowStore;
import com.google.gson.Gson;
import com.ralmeza.common.manager.BaseRequestManager;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Follows or unfollows a star for the signed-in user (POST api/star/follow) and posts the
 * FollowStarResult on EventBus; a success also updates the local follow store.
 */
public final class StarFollowApi extends BaseRequestManager {

    /**
     * Held only to reach addRequest; callers use the static followStar.
     */
    private static final StarFollowApi INSTANCE = new StarFollowApi();

    private StarFollowApi() {
    }

    public static void followStar(final Star star, final boolean follow) {
        final int sid = star.getSid();
        String url = AppConfig.getInstance().getApiHost() + "/api/star/follow";
        // Volley calls getParams and getHeaders while sending, so token and uid are read from
        // UserSession at that time, not when followStar ran.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> post(sid, follow, response),
                error -> post(sid, follow, null)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("sid", String.valueOf(sid));
                params.put("follow", follow ? "1" : "0");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", UserSession.getToken());
                headers.put("uid", UserSession.getUid());
                return headers;
            }
        };
        INSTANCE.addRequest(request);
    }

    private static void post(int sid, boolean follow, String response) {
        // An error arrives as a null response and skips parsing. A JSON error, or a body that Gson
        // reads as null, ends in the same rescode -1 result.
        FollowStarResult result = null;
        if (response != null) {
            try {
                result = new Gson().fromJson(response, FollowStarResult.class);
            } catch (RuntimeException e) {
                result = null;
            }
        }
        if (result == null) {
            result = new FollowStarResult();
            result.setRescode(-1);
        }
        result.setSid(String.valueOf(sid));
        result.setIsFollow(follow);
        // Only rescode 0 updates FollowStore, so a failure leaves the local follow state as it
        // was.
        if (result.getRescode() == 0) {
            FollowStore.StarFollowState.setFollowed(sid, follow);
        }
        EventBus.getDefault().post(result);
    }
}
