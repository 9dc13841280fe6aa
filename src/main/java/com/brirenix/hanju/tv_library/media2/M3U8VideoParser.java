/*
 * A base for parsers whose M3U8 playlist may first have to be saved as a local temp file before
 * playback. DownloadM3U8 either hands the source URL straight to the subclass's downloadReady, or
 * starts an M3U8Downloader and calls downloadReady from its completion callback. Every failure is
 * reported as handleError with code 10004.
 */
package com.brirenix.hanju.tv_library.media2;

import android.os.Bundle;

import com.brirenix.hanju.tv_library.download.M3U8Downloader;
import com.brirenix.hanju.tv_library.b.FileUtils;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.tv.bean.LocalSourceBean;
import com.brirenix.hanju.media2.VideoSource;
import com.brirenix.tv.player.ParseCallback;
import com.brirenix.tv.player.VideoParser;
import com.brirenix.hanju.app.AppConfig;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 需要缓存的M3U8链接解析器
 *
 */
public abstract class M3U8VideoParser extends VideoParser {

    public M3U8VideoParser(VideoSource info, ParseCallback callback) {
        super(info, callback);
    }

    /**
     * Sources that need no download skip straight to downloadReady with their URL. Otherwise the
     * download needs a temp directory, and its URL comes either from the cloud info or from the
     * bean itself.
     */
    protected void DownloadM3U8(LocalSourceBean updateFromLocalSourceBean) {
        if (updateFromLocalSourceBean.needDownload()) {
            M3U8Downloader downloader = new M3U8Downloader(AppConfig.getInstance().getContext(),
                    updateFromLocalSourceBean.isCloudFile());
            File tempFileDir = FileUtils.getTempDir();
            if (tempFileDir != null) {
                // Naming the file by current milliseconds gives each download its own playlist
                // file in the temp directory.
                downloader.setSavePath(
                        tempFileDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".m3u8");
                if (updateFromLocalSourceBean.isCloudFile()) {
                    try {
                        // The cloud info must be JSON. optString yields an empty string for a
                        // missing filePath or cookie, and malformed JSON ends with error 10004
                        // before any download starts.
                        JSONObject jsObj = new JSONObject(updateFromLocalSourceBean.getCloudInfo());
                        String fp = jsObj.optString("filePath");
                        String ck = jsObj.optString("cookie");
                        // A fresh random number makes each streaming URL different.
                        String t = String.valueOf(Math.random());
                        downloader.setUrl(
                                "http://pcs.baidu.com/rest/2.0/pcs/file?method=streaming&path="
                                        + URLEncoder.encode(fp, "utf-8") + "&type=M3U8_AUTO_480&app_id=YOUR_APP_ID&t="
                                        + t);
                        downloader.setCookie(ck);
                    } catch (Exception jsoe) {
                        handleError("", 10004, new Bundle());
                        return;
                    }
                } else {
                    downloader.setUrl(updateFromLocalSourceBean.getUrl());
                }
                downloader.setListener(new M3U8Downloader.DownloadListener() {
                    @Override
                    public void onCompleted(String playlistPath) {
                        // If the saved playlist is missing, the original URL is used when there is
                        // one. Otherwise the failure is reported.
                        File f = new File(playlistPath);
                        if (f.exists()) {
                            downloadReady(playlistPath);
                        } else if (!StringUtils.isEmpty(updateFromLocalSourceBean.getUrl())) {
                            downloadReady(updateFromLocalSourceBean.getUrl());
                        } else {
                            handleError("", 10004, new Bundle());
                        }
                    }

                    @Override
                    public void onDownError(boolean isSuccess, int errorCode) {
                        handleError("", 10004, new Bundle());
                    }
                });
                downloader.start();
            } else {
                handleError("", 10004, new Bundle());
            }
        } else {
            downloadReady(updateFromLocalSourceBean.getUrl());
        }

    }

    /**
     * 下载完成
     *
     * @param playlistPath
     */
    protected abstract void downloadReady(String playlistPath);
}
