/*
 * Wraps one HotVideoItem with a reported flag. The item is fixed at construction while the flag
 * can be set later, and getVideoItem is a second name for getItem.
 */
package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.model.db.bean.HotVideoItem;

/**
 * A short video in a list together with whether its impression has been reported.
 */
public class VideoListItem {
    private final HotVideoItem item;
    private boolean reported;

    public VideoListItem(HotVideoItem item) {
        // New items start as not yet reported.
        this(item, false);
    }

    public VideoListItem(HotVideoItem item, boolean reported) {
        this.item = item;
        this.reported = reported;
    }

    public HotVideoItem getItem() {
        return item;
    }

    public HotVideoItem getVideoItem() {
        return getItem();
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }
}
