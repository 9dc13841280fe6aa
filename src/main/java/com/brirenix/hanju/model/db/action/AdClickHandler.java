package com.brirenix.hanju.model.db.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brirenix.hanju.model.db.Ads;

/**
 * Opens what an ad entry links to (a web page or an app link) with the screen that handles it.
 */
public final class AdClickHandler {

    private AdClickHandler() {
    }

    public static void handle(Context context, Ads ad) {
        if (context == null || ad == null || TextUtils.isEmpty(ad.getUrl())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getUrl()));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing on the device opens this link
        }
    }
}
