package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * A page of the community topics one user published, newest first; more is 1 when another page
 * follows.
 */
@ServerData
public class SvrUserTopics extends SvrBaseBean {
    private List<TopicInfo> topics;
    private int more;

    public List<TopicInfo> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicInfo> topics) {
        this.topics = topics;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
