/*
 * Holds an ApkUpdateResult so that the result can be handed to AppVersionHelper.startUpdate later,
 * from whatever thread or handler runs this Runnable.
 */
package com.brirenix.hanju.ui.activity;

import com.brirenix.hanju.i.b0.AppVersionHelper;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;

class ApkUpdateRunnable implements Runnable {

    final ApkUpdateResult result;

    ApkUpdateRunnable(HanjuHomeActivity activity, ApkUpdateResult result) {
        this.result = result;
    }

    @Override
    public void run() {
        // Runs AppVersionHelper.startUpdate with the update result given at construction.
        AppVersionHelper.startUpdate(result);
    }
}
