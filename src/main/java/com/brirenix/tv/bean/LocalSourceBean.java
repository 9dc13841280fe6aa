package com.brirenix.tv.bean;

import android.text.TextUtils;

/**
 * Where a video's playlist comes from: a plain url, or a cloud file (cloudInfo holds its JSON,
 * with filePath and cookie). A cloud file or a url marked for download is fetched to a local
 * playlist before playing.
 */
public class LocalSourceBean {

    private String url;
    private boolean cloudFile;
    private String cloudInfo;
    private boolean download;

    public LocalSourceBean() {
    }

    public LocalSourceBean(String url, boolean download) {
        this.url = url;
        this.download = download;
    }

    public boolean needDownload() {
        return cloudFile || (download && !TextUtils.isEmpty(url));
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCloudFile() {
        return cloudFile;
    }

    public void setCloudFile(boolean cloudFile) {
        this.cloudFile = cloudFile;
    }

    public String getCloudInfo() {
        return cloudInfo;
    }

    public void setCloudInfo(String cloudInfo) {
        this.cloudInfo = cloudInfo;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
