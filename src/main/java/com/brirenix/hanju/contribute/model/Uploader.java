package com.brirenix.hanju.contribute.model;

import android.os.Handler;
import android.os.Looper;

import com.brirenix.hanju.model.bean.FileUploadResult;
import com.brirenix.hanju.model.bean.UploadToken;
import com.brirenix.hanju.model2.ServiceFactory;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.ralmeza.common.base.g.JsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one file (a cover picture or a video) to the upload server: it fetches an upload token,
 * sends the file, and tells its callback the file's URL or why it failed, on the main thread.
 */
public class Uploader {

    /** Told how the upload ended, on the main thread. */
    public interface UploadCallback {
        void onFailed(String message);

        void onSuccess(String url);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private UploadCallback mCallback;
    private UpProgressHandler mProgressHandler;
    private UpCancellationSignal mCancellationSignal;

    public void setCallback(UploadCallback callback) {
        mCallback = callback;
    }

    /** Hears how much of the file is sent (0 to 1). */
    public void setProgressHandler(UpProgressHandler progressHandler) {
        mProgressHandler = progressHandler;
    }

    /** Asked while the file is sent; true stops the upload. */
    public void setCancellationSignal(UpCancellationSignal cancellationSignal) {
        mCancellationSignal = cancellationSignal;
    }

    public void upload(final String path) {
        if (path == null || !new File(path).isFile()) {
            fail("文件不存在");
            return;
        }
        new Thread(() -> {
            UploadToken token = null;
            try {
                token = ServiceFactory.create(DraftApi.class).getUploadToken().execute().body();
            } catch (Exception e) {
                token = null;
            }
            if (token == null) {
                fail("请求出错");
                return;
            }
            if (!token.isAllowed()) {
                fail("您还没有权限！");
                return;
            }
            if (!token.isValid()) {
                fail("验证失败，稍后重试");
                return;
            }
            Map<String, String> params = new HashMap<>();
            String ext = path.contains(".") ? path.substring(path.lastIndexOf('.')) : "";
            params.put("x:c_ext", ext);
            new UploadManager().put(path, null, token.getUploadToken(), (key, info, response) -> {
                FileUploadResult result = response == null ? null
                        : JsonUtils.fromJson(response.toString(), FileUploadResult.class);
                if (result != null && result.getFileUrl() != null) {
                    if (mCallback != null) {
                        mCallback.onSuccess(result.getFileUrl());
                    }
                } else {
                    fail(info != null && info.isCancelled() ? "已取消" : "上传失败");
                }
            }, new UploadOptions(params, null, false, mProgressHandler, mCancellationSignal));
        }, "uploader").start();
    }

    private void fail(String message) {
        mMainHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onFailed(message);
            }
        });
    }
}
