package com.brirenix.hanju.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens a link or a local video with whatever app on the device shows it.
 */
public final class LinkRouter {

    private LinkRouter() {
    }

    /** Plays a local video file in the device's video player. */
    public static void openLocalVideo(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // another app may read the file only through a content uri that this app grants it
        intent.setDataAndType(FileProvider.getUriForFile(context, "com.brirenix.hanju.fileprovider", new File(path)), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    /** Opens a web link in the browser, or a local file path as a video. */
    public static void open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("/")) {
            openLocalVideo(context, url);
            return;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils2.show("没有可以打开的应用");
        }
    }
}
