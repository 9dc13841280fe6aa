package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model.net.bean.TopicInfoResult;
import com.brirenix.hanju.model2.tools.page.PageRequest;

import java.util.List;

/**
 * A page of related topics from a topic answer (relatedTopics, more == 1 when another page
 * follows).
 */
public class TopicInfoConverter extends PageRequest<TopicInfoResult, TopicInfo> {

    @Override
    public List<TopicInfo> getPageItems() {
        TopicInfoResult data = getData();
        return data != null ? data.getRelatedTopics() : null;
    }

    @Override
    public boolean hasMore() {
        TopicInfoResult data = getData();
        return data != null && data.getMore() == 1;
    }
}
