// Stand-in for the ad SDK's action bridge: an ad or entrance action (a web address or an app
// link) is opened with a plain VIEW intent; no ad SDK is involved. A link nothing handles is
// dropped.
package com.ralmeza.common.advertisement.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class AdBridge {

    private AdBridge() {
    }

    /** Runs an action (a link); extra is the SDK's options, unused here. */
    public static boolean handleAction(Context context, String action, Object extra) {
        return open(context, action, extra);
    }

    /** Opens a web address or app link; false when it is empty or nothing handles it. */
    public static boolean open(Context context, String url, Object extra) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
