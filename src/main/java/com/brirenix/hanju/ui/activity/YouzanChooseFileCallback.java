package com.brirenix.hanju.ui.activity;

import android.content.Intent;

import com.youzan.sdk.web.plugin.YouzanBrowser;

/**
 * The shop page asks for a file: the picker is started from the shop screen.
 */
final class YouzanChooseFileCallback implements YouzanBrowser.OnChooseFileCallback {

    private final YouzanBrowserActivity activity;

    YouzanChooseFileCallback(YouzanBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChooseFile(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
