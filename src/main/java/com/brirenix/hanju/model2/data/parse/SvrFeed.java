package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem;

import java.util.List;

/**
 * One answer of the home feed's video stream: the videos and the id of this request.
 */
public class SvrFeed extends SvrBaseBean {
    private String feedReqId;
    private List<SrvFeedVideoItem> videos;

    public String getFeedReqId() {
        return feedReqId;
    }

    public List<SrvFeedVideoItem> getVideos() {
        return videos;
    }
}
