package com.brirenix.hanju.common;

/**
 * Whether the series page now open shows its board's topics, for the screens opened from it.
 */
public final class TopicSettings {

    public static final TopicSettings INSTANCE = new TopicSettings();
    public static final TopicSettings instance = INSTANCE;

    private boolean mShowTopic;

    private TopicSettings() {
    }

    public boolean isShowTopic() {
        return mShowTopic;
    }

    public void setShowTopic(boolean showTopic) {
        mShowTopic = showTopic;
    }
}
