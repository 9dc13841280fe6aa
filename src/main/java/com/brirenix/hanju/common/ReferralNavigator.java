package com.brirenix.hanju.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirenix.hanju.model2.data.parse.SvrReferral;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Opens what a banner, an ad or a referral leads to, from its action code and data:
 * ACTION_SERIES opens the series with the id in data, ACTION_WEB the web page at the address in
 * data, ACTION_SEARCH the search results for the word in data. Data may also be a JSON object
 * with a "url", which opens that page. Other codes open nothing.
 */
public final class ReferralNavigator {
    public static final int ACTION_SERIES = 1;
    public static final int ACTION_WEB = 2;
    public static final int ACTION_SEARCH = 3;

    static final String SERIES_SCREEN = "com.brirenix.hanju.ui.activity.HanjuDetailActivity";
    static final String WEB_SCREEN = "com.brirenix.hanju.ui.activity.browser.BrowserActivity";
    static final String SEARCH_SCREEN = "com.brirenix.hanju.search.activity.SearchResultActivity2";

    private ReferralNavigator() {
    }

    /**
     * Opens the action's screen; sourceName and sourceKey tell it where the tap came from.
     * Returns whether a screen was opened.
     */
    public static boolean navigate(Context context, int action, String data, String sourceName, String sourceKey) {
        if (context == null) {
            return false;
        }
        Intent intent = null;
        if (action == ACTION_SERIES && !TextUtils.isEmpty(data)) {
            intent = new Intent().setClassName(context, SERIES_SCREEN);
            intent.putExtra("seriesId", data);
        } else if (action == ACTION_SEARCH && !TextUtils.isEmpty(data)) {
            intent = new Intent().setClassName(context, SEARCH_SCREEN);
            intent.putExtra("search_word", data);
            intent.putExtra("search_refer", sourceKey);
        } else {
            String url = action == ACTION_WEB ? data : null;
            if (data != null && data.trim().startsWith("{")) {
                url = urlOf(data);
            }
            if (!TextUtils.isEmpty(url)) {
                intent = new Intent().setClassName(context, WEB_SCREEN);
                intent.putExtra("url", url);
            }
        }
        if (intent == null) {
            return false;
        }
        intent.putExtra("source", sourceName);
        intent.putExtra("from", sourceKey);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean navigate(Context context, SvrReferral referral) {
        return referral != null && navigate(context, referral.getAction(), referral.getData(), "", "referral");
    }

    public static boolean open(Context context, SvrReferral referral) {
        return navigate(context, referral);
    }

    public static boolean open(Context context, int action, String data, String sourceName, String sourceKey) {
        return navigate(context, action, data, sourceName, sourceKey);
    }

    private static String urlOf(String json) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            return object.has("url") && !object.get("url").isJsonNull() ? object.get("url").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
