package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.net.bean.TopicInfo;

import java.io.Serializable;

/**
 * A topic row that was tapped in a feed, with what opening its detail needs: the tid, where the
 * list came from (topicSource, fromPage), whether it is an announcement or pinned, and whether the
 * detail should open with the keyboard for a reply.
 */
public class FeedItem implements Serializable {
    private int tid;
    private String topicSource;
    private String fromPage;
    private boolean announcement;
    private boolean top;
    private boolean showKeyboard;
    private TopicInfo topicInfo;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTopicSource() {
        return topicSource;
    }

    public void setTopicSource(String topicSource) {
        this.topicSource = topicSource;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public boolean isAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(boolean announcement) {
        this.announcement = announcement;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    /** The topic's title, null when the row carries no topic. */
    public String getTitle() {
        return topicInfo != null ? topicInfo.getTitle() : null;
    }
}
