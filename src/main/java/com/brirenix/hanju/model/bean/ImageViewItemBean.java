package com.brirenix.hanju.model.bean;

/**
 * One picture of a picture viewer: a local file (java.io.File) or a web address (String).
 */
public class ImageViewItemBean {

    private final Object source;

    public ImageViewItemBean(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
