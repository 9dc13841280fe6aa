package com.brirenix.hanju.ui.adapters.callback;

import com.brirenix.hanju.model.net.bean.TopicInfo;

/**
 * A like tapped on a topic row; the host sends it to the server.
 */
public interface TopicLikeListener {

    void onLike(TopicInfo topicInfo);
}
