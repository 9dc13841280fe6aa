/*
 * Reports the storage-write permission through Callback by one of three paths: at once with true
 * when it is already granted, at once with false when no FragmentActivity lies behind the
 * controller's context, or later with the user's answer to a PermissionRequestHelper request.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.permission2.PermissionRequestHelper;

/**
 * Makes sure the screenshot overlay may save pictures: asks for the storage permission when it
 * isn't granted yet and tells the callback whether it is.
 */
class ConfirmHelper {

    private static final int REQUEST_CODE = 0x5c;

    private final VideoScreenshotController controller;

    ConfirmHelper(VideoScreenshotController controller) {
        this.controller = controller;
    }

    void confirm(final Callback callback) {
        Context context = controller.getContext();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // An existing grant answers synchronously, and no request is made.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onConfirmed(true);
            return;
        }
        // The request needs a FragmentActivity, so without one the callback gets false instead of
        // waiting for an answer that cannot come.
        FragmentActivity activity = findActivity(context);
        if (activity == null) {
            callback.onConfirmed(false);
            return;
        }
        PermissionRequestHelper.request(activity, new String[]{permission}, REQUEST_CODE,
                new PermissionRequestHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        // Whatever the user chose is passed on unchanged.
                        callback.onConfirmed(granted);
                    }
                });
    }

    private static FragmentActivity findActivity(Context context) {
        // Unwraps the context chain. For example, a ContextThemeWrapper around the activity fails
        // the first check, and getBaseContext then yields the activity. A context that is not a
        // wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    interface Callback {
        void onConfirmed(boolean confirmed);
    }
}
