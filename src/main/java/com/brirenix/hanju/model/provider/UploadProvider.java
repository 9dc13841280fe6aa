package com.brirenix.hanju.model.provider;

import android.content.Context;
import android.text.TextUtils;

import com.brirenix.hanju.model.upload.UploadFileManager;
import com.brirenix.hanju.tv_library.common.DeviceInfoUtil;

/**
 * Reports the app's log file with what the user was doing: the page, an error code and a note
 * (such as the series and the episode). The result's message goes to the callback.
 */
public final class UploadProvider {

    private static final UploadProvider sInstance = new UploadProvider();

    private UploadProvider() {
    }

    public static UploadProvider getInstance() {
        return sInstance;
    }

    /**
     * Uploads the log under this device's name. number (an episode or a count) is added to the
     * note when above 0.
     */
    public void uploadLog(Context context, UploadFileManager.LogUploadCallback callback, String page,
                          String code, String ext, int number) {
        String note = ext;
        if (number > 0) {
            note = TextUtils.isEmpty(ext) ? String.valueOf(number) : ext + " " + number;
        }
        UploadFileManager.getInstance().uploadLog("log-" + DeviceInfoUtil.getDeviceId(), page, code, note, callback);
    }

    /** The same as uploadLog. */
    public void upload(Context context, UploadFileManager.LogUploadCallback callback, String page,
                       String code, String ext, int number) {
        uploadLog(context, callback, page, code, ext, number);
    }
}
