package com.brirenix.hanju.media.danmaku.bean;

import java.io.Serializable;

/**
 * One danmaku colour the server offers: its style id, its colour (0xRRGGBB; a gradient when the
 * end colour differs from the start) and the VIP grade needed to use it (0: everyone).
 */
public class SvrDanmakuColor implements Serializable {

    private int style;
    private Integer startColor;
    private Integer endColor;
    private int gradeLevel;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public Integer getStartColor() {
        return startColor;
    }

    public void setStartColor(Integer startColor) {
        this.startColor = startColor;
    }

    public Integer getEndColor() {
        return endColor;
    }

    public void setEndColor(Integer endColor) {
        this.endColor = endColor;
    }

    public int getGradeLevel() {
        return gradeLevel;
    }

    public void setGradeLevel(int gradeLevel) {
        this.gradeLevel = gradeLevel;
    }
}
