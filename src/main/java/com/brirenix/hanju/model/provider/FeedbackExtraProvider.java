/*
 * Builds a new JSON object on each call from the package info, the Build constants and the user
 * session. Any value that cannot be read is stored as an empty string rather than left out.
 */
package com.brirenix.hanju.model.provider;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The extra information sent with a feedback: the app's version, the device and the user.
 */
public final class FeedbackExtraProvider {

    private FeedbackExtraProvider() {
    }

    public static JSONObject getExtra() {
        JSONObject extra = new JSONObject();
        // If a put throws, the fields already added are kept and the partial object is returned.
        try {
            Context context = MyApplication.getInstance();
            String version = "";
            if (context != null) {
                // A failed package lookup only leaves the version empty; the remaining fields are
                // still filled.
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    version = info.versionName;
                } catch (Exception ignored) {
                }
            }
            // versionName may be null, so it falls back to "".
            extra.put("appVersion", version == null ? "" : version);
            extra.put("model", Build.MODEL == null ? "" : Build.MODEL);
            extra.put("os", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            extra.put("nick", UserSession.getNickName() == null ? "" : UserSession.getNickName());
        } catch (JSONException ignored) {
        }
        return extra;
    }
}
