/*
 * Uploads a batch of photos, and separately a log file, to Qiniu storage. startUpload sets the
 * shared uploading flag and posts a token event, and onEventAsync fetches an upload token over a
 * Volley request. onEventBackgroundThread then uploads the first photo, and the batch callback
 * chains each following photo one after another. Each photo result is posted back to
 * onEventMainThread, which hands it to the weakly held UploadListener. The uploading flag is read
 * and written from EventBus async, background and main threads, and a weakly held owner lets a
 * batch stop once that owner is collected.
 */
package com.brirenix.hanju.model.upload;

import android.os.Build;

import com.android.volley.Request;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.network.volley.request.ListenerStringRequest;
import com.brirenix.hanju.model.bean.FileUploadResult;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model.bean.UploadToken;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.model.net.bean.SimpleResult;
import com.brirenix.hanju.model.upload.image.ImageCompressor;
import com.brirenix.hanju.model.upload.check.ImageSizeChecker;
import com.brirenix.hanju.tv_library.common.FileNameUtils;
import com.brirenix.hanju.tv_library.b.FileUtils;
import com.brirenix.hanju.tv_library.common.HeaderUtils;
import com.brirenix.hanju.tv_library.common.LogFiles;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.base.g.JsonUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.LitePalApplication;

public class UploadFileManager {
    /**
     * Lazily created by getInstance; later calls return the same object.
     */
    private static UploadFileManager instance;

    /**
     * Set from the most recent token response and read by uploadPhoto for every photo in the
     * batch, so onEventAsync must store it before any photo is sent.
     */
    private UploadToken uploadToken;
    /**
     * Rejects a new batch in startUpload while true; the token and upload paths clear it when a
     * batch ends, fails or is abandoned.
     */
    private boolean uploading = false;
    /**
     * Weak, so a listener that nothing else holds strongly is dropped and its results are skipped
     * without notice.
     */
    WeakReference<UploadListener> listener;

    public static UploadFileManager getInstance() {
        // The outer check avoids taking the lock once the instance exists; the inner check stops
        // two threads that both passed the first check from creating two instances.
        if(instance == null) {
            synchronized (UploadFileManager.class) {
                if(instance == null) {
                    instance = new UploadFileManager();
                }
            }
        }
        return instance;
    }

    public UploadFileManager() {
        // Registration is what routes the private events posted below to the @Subscribe methods of
        // this instance.
        EventBus.getDefault().register(this);
    }

    /**
     * Uses find rather than matches, so one character in the U+4E00 to U+9FA5 range is enough:
     * "IMG照片" gives true, and "IMG_01" gives false.
     */
    private boolean containsChinese(String strName) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(strName);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Request for an upload token; retryCount lets a failed request be posted once more before the
     * failure is reported.
     */
    private class BusEvent_getToken {
        WeakReference<Object> owner;
        private List<PhotoInfo> photos;
        private int type;
        private int retryCount;

        BusEvent_getToken(List<PhotoInfo> photos, int type, Object owner) {
            this.owner = new WeakReference<>(owner);
            this.photos = photos;
            this.type = type;
            retryCount = 0;
        }
    }

    /**
     * status 0 means success and 1 means error; code carries the photo index, which is 0 for token
     * failures.
     */
    private class BusEvent_HandleUploadResult {
        WeakReference<Object> owner;
        private int status; // 0：成功，1：错误
        private int code;
        private FileUploadResult result;
        private String message; // 错误描述

        BusEvent_HandleUploadResult(int status, int code, FileUploadResult result, String message, Object owner) {
            this.owner = new WeakReference<>(owner);
            this.status = status;
            this.code = code;
            this.result = result;
            this.message = message;
        }
    }

    /**
     * Carries one batch to the background thread; its callback field drives the upload of every
     * photo after the first.
     */
    private class BusEvent_UploadPhoto {
        private List<PhotoInfo> photos;
        private int type;
        WeakReference<Object> owner;
        BusEvent_UploadPhoto(int type, List<PhotoInfo> photos, Object owner) {
            this.owner = new WeakReference<>(owner);
            this.photos = photos;
            this.type = type;
        }

        /**
         * Success posts the result and then uploads index+1 from the same list with this same
         * callback, so photos go strictly in sequence. For 3 photos: 0, 1 and 2 succeed, nextIndex
         * becomes 3, which is not below 3, and uploading is cleared. A failure posts the error and
         * sends none of the remaining photos.
         */
        private PhotoUploadCallback callback = new PhotoUploadCallback() {

            @Override
            public void onResult(int index, FileUploadResult result, String message) {
                if (result != null) { // 成功
                    EventBus.getDefault().post(new BusEvent_HandleUploadResult(0, index, result, "", owner.get()));
                    int nextIndex = index + 1;
                    // A collected owner also ends the chain here, clearing uploading without
                    // posting anything more.
                    if (nextIndex < photos.size() && owner.get() != null) {
                        PhotoInfo dbPhoto = photos.get(nextIndex);
                        uploadPhoto(nextIndex, type, dbPhoto.getPath(), callback);
                    } else { // 上传完毕
                        uploading = false;
                    }
                } else {
                    EventBus.getDefault().post(new BusEvent_HandleUploadResult(1, index, null, message, owner.get()));
                    uploading = false;
                }
            }
        };
    }
    /**
     * 通过上传凭证上传图片到七牛服务器
     * @param index             用于标识当前上传的文件索引
     * @param type              上传类型，22 为头像
     * @param path              文件路径
     * @param callback          上传结果回调
     */
    private void uploadPhoto(final int index, int type, String path, final PhotoUploadCallback callback) {
        // Every failure is reported through callback with a null result and a message; a null
        // callback means failures pass silently.
        File file = new File(path);
        if(!file.exists()) {
            if (callback != null) {
                callback.onResult(index, null, "文件不存在");
            }
            return;
        }
        // Avatars (type 22) are always compressed, and the third argument passes the avatar case
        // to the compressor; other types are compressed only when the checker reports them
        // oversize.
        if (type == 22 || ImageSizeChecker.isOversize(path)) {
            // 压缩图片
            File dir = FileUtils.getCacheDir();
            // Without a cache directory the original file is uploaded uncompressed.
            if (dir != null) {
                // The compressed copy is named by the current time in milliseconds, e.g.
                // "<cache>/1700000000000.jpg".
                String picPath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                boolean suc = ImageCompressor.compress(path, picPath, type == 22);
                if (!suc) {
                    if (callback != null) {
                        callback.onResult(index, null, "图片压缩失败");
                    }
                    return;
                } else {
                    path = picPath;
                }
            }
        }
        // The x: entries are sent as custom upload variables; x:type is "12" whatever type was
        // passed in.
        Map<String,String> params = new HashMap<>();
        params.put("x:type", "12");
        params.put("x:c_ext", ".jpg");
        String asciiPath= toAsciiPath(path);
        UploadManager uploadManager = new UploadManager();
        // A null key leaves naming to the server or token. This needs uploadToken to have been set
        // by onEventAsync beforehand.
        uploadManager.put(asciiPath, null, uploadToken.getUploadToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A null response, or a body that cannot be parsed into FileUploadResult,
                        // counts as a failure, and ResponseInfo's text becomes the message.
                        FileUploadResult result = null;
                        if (response != null) {
                            try {
                                String stringResult = response.toString();
                                result = JsonUtils.fromJson(stringResult, FileUploadResult.class);
                            } catch (Exception e) {
                                // 解析失败按上传失败处理
                            }
                        }
                        if (callback != null) {
                            if (result != null) {
                                callback.onResult(index, result, "");
                            } else {
                                callback.onResult(index, null,
                                        info != null ?  info.toString() : "");
                            }
                        }
                    }
                }, new UploadOptions(params, null, false,
                        null, null));
    }

    interface PhotoUploadCallback {
        void onResult(int fromIndex, FileUploadResult result, String message);
    }

    /**
     * Returns src unchanged unless the base name holds such a character and a cache directory
     * exists; in that case the file is copied under an encoded name plus a timestamp, and the
     * copy's path is returned.
     */
    private String toAsciiPath(String src) {
        // 匹配最后一个'/'到'.'之间的字符串
        String basename = src.substring(src.lastIndexOf("/")+1, src.lastIndexOf("."));
        if (containsChinese(basename)) {
            File dir = FileUtils.getCacheDir();
            if(dir != null) {
                String path = dir.getAbsolutePath() + File.separator + FileNameUtils.encodeName(basename)
                        + "_" + System.currentTimeMillis();
                // Replaces everything before the last '.' with the cache path and keeps the
                // extension. For example "/sdcard/照片.jpg" becomes "<cache>/<encoded>_<time>.jpg".
                String targetPath = src.replace(src.substring(0, src.lastIndexOf(".")), path);
                copyFile(src, targetPath);
                return targetPath;
            }
        }
        return src;
    }

    /** 复制单个文件
     *
     * @param src 原文件路径 如：c/fqf.txt
     * @param dst 复制后路径 如：f/cc.txt
     */
    private void copyFile(String src, String dst) {
        // An existing target is kept as it is, and the caller still uploads that existing file.
        if(new File(dst).exists()) {
            return;
        }
        try {
            int byteRead;
            File srcfile = new File(src);              //源文件
            FileInputStream inStream = new FileInputStream(srcfile); //读入原文件
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            FileOutputStream fs = new FileOutputStream(new File(dst));
            while ( (byteRead = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteRead);
            }
            inStream.close();
            fs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The caller must keep its own strong reference to the listener for callbacks to arrive.
     */
    public void setListener(UploadListener listener) {
        this.listener = new WeakReference<UploadListener>(listener);
    }

    /**
     * 图片上传监听
     */
    public interface UploadListener {
        /**
         * 图片上传完成
         * @param index 上传序列号
         * @param localPhoto 上传后的图片信息
         */
        public void onSuccess(int index, PictureSource localPhoto);

        /**
         * 错误信息回调
         * @param code errorCode
         * @param message 错误信息
         */
        public void onError(int code, String message);
    }

    /***
     * 日志上报
     */
    public void uploadLog(String extName, String page, String code, String ext, final LogUploadCallback callback) {
        // Copies the log file into the external cache under a fixed name and uploads that copy.
        // extName is used both as the "token" variable and as the upload token passed to put. The
        // outcome reaches callback as a text message.
        final String zipKey = "_log.zip";
        File logFile = new File(LogFiles.getLogPath());
        if (!logFile.exists()) {
            if (callback != null) {
                callback.complete("文件不存在");
            }
            return;
        }
        Map<String,String> params = new HashMap<>();
        // Device model and OS release are encoded with HeaderUtils before being sent.
        params.put("x:model", HeaderUtils.encode(Build.MODEL));
        params.put("x:os", HeaderUtils.encode(Build.VERSION.RELEASE));
        params.put("x:c_ext", ".zip");
        params.put("token", extName);
        // ext and code are added only when not empty, whereas page is always put, even when null.
        if (!StringUtils.isEmpty(ext)) {
            params.put("x:ext", ext);
        }
        if (!StringUtils.isEmpty(code)) {
            params.put("x:code", code);
        }
        params.put("x:page", page);
        // With no external cache directory available, the report fails before any upload.
        File externalCacheDir = LitePalApplication.getContext().getExternalCacheDir();
        if (externalCacheDir == null) {
            callback.complete("上报失败");
            return;
        }
        // Every call copies to this same path, "<external cache>/_log.zip".
        String qzipPath = externalCacheDir.getAbsolutePath()  + File.separator + zipKey;
        boolean suc = FileUtils.copyFile(LogFiles.getLogPath(), qzipPath);
        if (!suc) {
            callback.complete("上报失败");
            return;
        }
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(qzipPath, null, extName, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // With no response body the report counts as failed.
                        if (response != null) {
                            // rescode 0 counts as success; any other code is appended to the
                            // failure text, so rescode 5 gives "上报失败5".
                            SimpleResult result = JsonUtils.fromJson(response.toString(), SimpleResult.class);
                            if (callback != null) {
                                if (result != null) {
                                    if (result.getRescode() == 0) {
                                        callback.complete("上报成功");
                                    } else {
                                        callback.complete("上报失败" + result.getRescode());
                                    }
                                } else {
                                    callback.complete("上报失败");
                                }
                            }
                        } else if (callback != null) {
                            callback.complete("上报失败");
                        }
                    }
                }, new UploadOptions(params, null, false,
                        null, null));
    }

    public interface LogUploadCallback {
        void complete(String message);
    }

    /**
     * A null or empty list is ignored, and so is any call made while another batch runs. Setting
     * the flag before posting makes a second call made right after this one return at once.
     */
    public void startUpload(List<PhotoInfo> photos, int type, Object owner) {
        if (photos == null || photos.size() <= 0) {
            return;
        }
        if (uploading) {
            return;
        }
        uploading = true;
        EventBus.getDefault().post(new BusEvent_getToken(photos, type, owner));
    }

    /**
     * Runs on an EventBus async thread and gives up, clearing the flag, once the owner has been
     * collected.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(final BusEvent_getToken event) {
        if (event.owner.get() == null) {
            uploading = false;
            return;
        }
        String uploadTokenUrl = AppConfig.getInstance().getBaseUrl() + "/api/file/mediaUpload";
        // Type 22 asks the avatar endpoint for its token; every other type uses the media
        // endpoint.
        if (event.type == 22) {
            uploadTokenUrl = AppConfig.getInstance().getBaseUrl() + "/api/file/avatarUpload";
        }
        Request<String> request = new ListenerStringRequest(uploadTokenUrl,
                response -> {
                    boolean keepUploading = false;
                    try {
                        uploadToken = JsonUtils.fromJson(response, UploadToken.class);
                        UploadListener uploadListener = listener != null ? listener.get() : null;
                        // A refusal goes straight to the listener with code 0, not through the
                        // bus; with no listener, the code falls through to the validity check.
                        if (!uploadToken.isAllowed() && uploadListener != null) {
                            uploadListener.onError(0, "您还没有权限！");
                            uploading = false;
                            return;
                        }
                        // Only types 11 and 22 go on to upload photos or get a failure event; for
                        // other types the finally block clears the flag and nothing is reported.
                        if (uploadToken.isValid()) {
                            if (event.type == 11 || event.type == 22) {
                                keepUploading = true;
                                EventBus.getDefault().post(new BusEvent_UploadPhoto(event.type, event.photos, event.owner.get())); // 开始上传
                            }
                        } else {
                            if (event.type == 11 || event.type == 22) {
                                EventBus.getDefault().post(new BusEvent_HandleUploadResult(1, 0, null, "验证失败，稍后重试", event.owner.get()));
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure retries once through retryCount, then reports the failure
                        // at index 0.
                        if (event.retryCount == 0) {
                            // Re-posting the same event runs this handler again with retryCount 1,
                            // so a second parse failure reports the error instead.
                            event.retryCount ++;
                            keepUploading = true;
                            EventBus.getDefault().post(event);
                        } else if (event.type == 11 || event.type == 22) {
                            EventBus.getDefault().post(new BusEvent_HandleUploadResult(1, 0, null, "验证失败，稍后重试", event.owner.get()));
                        }
                    } finally {
                        // "uploading" stays set while the photos are sent or the token is requested
                        // again; the batch callback clears it when the photos finish.
                        if (!keepUploading) {
                            uploading = false;
                        }
                    }
                },
                error -> {
                    // A request error is retried once in the same way; the second error posts
                    // "请求出错" for types 11 and 22.
                    if (event.retryCount == 0) {
                        event.retryCount ++;
                        EventBus.getDefault().post(event);
                    } else {
                        if (event.type == 11 || event.type == 22) {
                            EventBus.getDefault().post(new BusEvent_HandleUploadResult(1, 0, null, "请求出错", event.owner.get()));
                        }

                    }
                    uploading = false;
                }
        );

        // Tagging with the owner lets Volley's cancelAll(tag) drop the owner's pending request.
        Object owner = event.owner.get();
        if (owner != null) {
            request.setTag(owner);
        }
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Runs on an EventBus background thread and starts the batch at index 0; the callback then
     * takes over the remaining photos.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(BusEvent_UploadPhoto event) {
        if (event.owner.get() == null) {
            uploading = false;
            return;
        }
        if (event.photos == null || event.photos.size() <= 0) {
            return;
        }
        event.photos.size();
        PhotoInfo dbPhoto = event.photos.get(0);
        uploadPhoto(0, event.type, dbPhoto.getPath(), event.callback);
    }


    /**
     * Runs on the main thread and drops the result when the owner or the listener has been
     * collected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent_HandleUploadResult event) {
        if (event.owner.get() == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        UploadListener uploadListener = listener.get();
        if (uploadListener == null) {
            return;
        }

        switch (event.status) {
            // Builds a PictureSource from the file id and URLs and reports it under the photo's
            // index.
            case 0: { // 成功
                if (event.result == null) {
                    break;
                }
                PictureSource pictureSource = new PictureSource();
                pictureSource.setMediaId(event.result.getFileId());
                pictureSource.setImage(event.result.getFileUrl());
                pictureSource.setThumb(event.result.getThumbUrl());
                uploadListener.onSuccess(event.code, pictureSource);
            }
            break;
            case 1: { // 错误
                // Clears the flag again and passes the index and message to the listener.
                uploading = false;
                uploadListener.onError(event.code, event.message);
            }
            break;
        }
    }
}
