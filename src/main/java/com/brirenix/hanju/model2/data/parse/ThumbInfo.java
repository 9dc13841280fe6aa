/*
 * Holds one picture's address and pixel size with no checks; SvrThumbInfo holds two of them, the
 * cover and the first frame.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * One picture of a video: its address and size in pixels.
 */
public class ThumbInfo implements Serializable {
    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Width and height hold 0 until set, so an aspect ratio taken from them needs a zero check
     * first.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
