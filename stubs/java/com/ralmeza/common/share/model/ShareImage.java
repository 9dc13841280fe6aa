/*
 * Stand-in for the share SDK's picture to share: the local file and the text that goes with it.
 */
package com.ralmeza.common.share.model;

public class ShareImage {
    private final String path;
    private String text;

    public ShareImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
