package com.brirenix.hanju.contribute.model.bean;

import java.io.Serializable;

/**
 * A video found from a link or a search, as it can be contributed: its page address, title,
 * cover and length in seconds.
 */
public class SearchVideoItem implements Serializable {

    private String sourceUrl;
    private String title;
    private String thumb;
    private int length;

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public int getLength() {
        return length;
    }
}
