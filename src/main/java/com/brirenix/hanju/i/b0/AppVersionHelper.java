package com.brirenix.hanju.i.b0;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.common.config.AppVersionManager;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;

import org.greenrobot.eventbus.EventBus;

/**
 * The installed app version and the update flow: a check compares the server's latest version
 * (kept by AppVersionManager from the global configuration) with the installed one and posts an
 * ApkUpdateResult when it is newer; an update opens the download address.
 */
public class AppVersionHelper {

    /** Checks for a newer version; posts an ApkUpdateResult on the event bus when one exists. */
    public static void checkUpdate() {
        int latest = AppVersionManager.getLatestVersionCode();
        if (latest > getCurrentVersionCode() && !TextUtils.isEmpty(AppVersionManager.getDownloadUrl())) {
            ApkUpdateResult result = new ApkUpdateResult();
            result.setVersionCode(latest);
            result.setCurrentVersion(AppVersionManager.getLatestVersionName());
            result.setDownloadUrl(AppVersionManager.getDownloadUrl());
            EventBus.getDefault().post(result);
        }
    }

    /** The installed version code, 0 when it cannot be read. */
    public static int getCurrentVersionCode() {
        Context context = AppConfig.getInstance().getContext();
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Starts the update: opens the result's download address. */
    public static void startUpdate(ApkUpdateResult result) {
        if (result == null || TextUtils.isEmpty(result.getDownloadUrl())) {
            return;
        }
        Context context = AppConfig.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getDownloadUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
