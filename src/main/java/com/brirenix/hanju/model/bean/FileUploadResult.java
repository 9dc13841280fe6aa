package com.brirenix.hanju.model.bean;

/**
 * The upload server's answer for one uploaded picture: its file id, its URL and its thumbnail's
 * URL.
 */
public class FileUploadResult {

    private int rescode;
    private String fileId;
    private String fileUrl;
    private String thumbUrl;

    public int getRescode() {
        return rescode;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
