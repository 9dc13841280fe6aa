package com.brirenix.hanju.model2.data.bean.helper;

import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem;

import java.util.List;

/**
 * The home feed's video stream request: the videos already fetched are sent back so the server
 * doesn't repeat them.
 */
public final class FeedHelper {

    private FeedHelper() {
    }

    /** The gvids of the fetched videos, comma separated ("" for none). */
    public static String toRequestParam(List<SrvFeedVideoItem> fetched) {
        StringBuilder param = new StringBuilder();
        if (fetched != null) {
            for (SrvFeedVideoItem item : fetched) {
                if (item == null || item.getGvid() == null) {
                    continue;
                }
                if (param.length() > 0) {
                    param.append(',');
                }
                param.append(item.getGvid());
            }
        }
        return param.toString();
    }
}
