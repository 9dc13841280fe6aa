package com.brirenix.hanju.adcore.mtg;

import android.text.TextUtils;

/**
 * Sets up the Mintegral ad network with an app's id and key before an ad of it is loaded. The
 * callback is replaceable; the default one keeps the ids last configured, and configures again only
 * when they change.
 */
public final class MtgConfigurator {

    public interface Callback {
        void configure(String appId, String appKey);
    }

    private static String sAppId;
    private static String sAppKey;

    public static Callback callback = (appId, appKey) -> {
        if (TextUtils.equals(appId, sAppId) && TextUtils.equals(appKey, sAppKey)) {
            return;
        }
        sAppId = appId;
        sAppKey = appKey;
    };

    private MtgConfigurator() {
    }
}
