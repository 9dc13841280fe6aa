package com.brirenix.hanju.model2.data.bean;

import java.io.Serializable;

/**
 * A user's report of a short video: the video (gvid), the picked reason (type), the optional
 * description and the optional pictures. Fields left null are not sent.
 */
public class VideoReportBean implements Serializable {
    private String gvid;
    private int type;
    private String content;
    private ImageData imageData;

    public VideoReportBean(String gvid, int type) {
        this.gvid = gvid;
        this.type = type;
    }

    public VideoReportBean(String gvid, int type, String content) {
        this(gvid, type);
        this.content = content;
    }

    public VideoReportBean(String gvid, int type, ImageData imageData) {
        this(gvid, type);
        this.imageData = imageData;
    }

    public VideoReportBean(String gvid, int type, String content, ImageData imageData) {
        this(gvid, type);
        this.content = content;
        this.imageData = imageData;
    }

    public String getGvid() {
        return gvid;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public ImageData getImageData() {
        return imageData;
    }
}
