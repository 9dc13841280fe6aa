package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * An image of a referral: its address and size in pixels (the width may be missing).
 */
public class SvrReferralImage implements Serializable {
    private String url;
    private Integer width;
    private int height;

    public String getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
