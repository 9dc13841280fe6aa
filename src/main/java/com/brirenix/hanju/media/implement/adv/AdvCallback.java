package com.brirenix.hanju.media.implement.adv;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirenix.hanju.model.bean.webvideo.WebAdInfo;
import com.ralmeza.common.base.analytics.EventTracker;

/**
 * Hears the ads of a playlist: each one shown is counted, and its details open its page in the
 * app's browser.
 */
public class AdvCallback {

    static final String WEB_SCREEN = "com.brirenix.hanju.ui.activity.browser.BrowserActivity";

    private final AdvPlaylist playlist;

    public AdvCallback(AdvPlaylist playlist) {
        this.playlist = playlist;
    }

    public void onAdShown(WebAdInfo ad) {
        EventTracker.track("web_video_ad_show");
    }

    /** The details of the ad playing: its page opens; false when it has none. */
    public boolean onViewDetails(Context context) {
        WebAdInfo ad = playlist.getCurrentAd();
        if (ad == null || TextUtils.isEmpty(ad.getLink())) {
            return false;
        }
        Intent intent = new Intent().setClassName(context, WEB_SCREEN);
        intent.putExtra("url", ad.getLink());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
