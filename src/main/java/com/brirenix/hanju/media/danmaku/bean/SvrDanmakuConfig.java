package com.brirenix.hanju.media.danmaku.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The server's danmaku settings: the colours offered to senders, the text explaining VIP grades,
 * the share of highly rated danmaku shown, and whether low rated ones show (1) or not (0).
 */
public class SvrDanmakuConfig implements Serializable {

    private ArrayList<SvrDanmakuColor> colorStyles;
    private String vnjoyGradeDetail;
    private float highDanmuPercent;
    private int showLowDanmu = 1;

    public ArrayList<SvrDanmakuColor> getColorStyles() {
        return colorStyles;
    }

    public void setColorStyles(ArrayList<SvrDanmakuColor> colorStyles) {
        this.colorStyles = colorStyles;
    }

    public String getVnjoyGradeDetail() {
        return vnjoyGradeDetail;
    }

    public void setVnjoyGradeDetail(String vnjoyGradeDetail) {
        this.vnjoyGradeDetail = vnjoyGradeDetail;
    }

    public float getHighDanmuPercent() {
        return highDanmuPercent;
    }

    public void setHighDanmuPercent(float highDanmuPercent) {
        this.highDanmuPercent = highDanmuPercent;
    }

    public int getShowLowDanmu() {
        return showLowDanmu;
    }

    public void setShowLowDanmu(int showLowDanmu) {
        this.showLowDanmu = showLowDanmu;
    }
}
