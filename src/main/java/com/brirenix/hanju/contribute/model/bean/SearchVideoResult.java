package com.brirenix.hanju.contribute.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

/**
 * The server's answer to a video link: the video it points to, or none.
 */
public class SearchVideoResult extends SvrBaseBean {

    private SearchVideoItem video;

    public SearchVideoItem getVideo() {
        return video;
    }
}
