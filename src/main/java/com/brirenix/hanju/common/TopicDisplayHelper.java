package com.brirenix.hanju.common;

/**
 * Whether the series screen shows its topic (forum) column: the series has a forum and isn't
 * blocked. The series screen sets it; the parts of the page read it.
 */
public final class TopicDisplayHelper {

    public static final TopicDisplayHelper instance = new TopicDisplayHelper();

    private volatile boolean showTopic;

    private TopicDisplayHelper() {
    }

    public void setShowTopic(boolean showTopic) {
        this.showTopic = showTopic;
    }

    public boolean isShowTopic() {
        return showTopic;
    }
}
