package com.brirenix.hanju.media.share;

import com.ralmeza.common.share.bean.ShareContent;

/**
 * Stand-in for the bridge to the share SDK (WeChat, Moments, QQ, QZone, Weibo): the channels and
 * their names; a share is only recorded (no share SDK exists here).
 */
public class ShareChannelHelper {

    public static final int CHANNEL_WECHAT = 0;
    public static final int CHANNEL_MOMENTS = 1;
    public static final int CHANNEL_QQ = 2;
    public static final int CHANNEL_QZONE = 3;
    public static final int CHANNEL_WEIBO = 4;
    public static final int[] CHANNELS = {CHANNEL_WECHAT, CHANNEL_MOMENTS, CHANNEL_QQ, CHANNEL_QZONE, CHANNEL_WEIBO};

    private static final ShareChannelHelper INSTANCE = new ShareChannelHelper();

    private ShareContent mLastContent;
    private int mLastChannel = -1;

    public static ShareChannelHelper getInstance() {
        return INSTANCE;
    }

    public static String getChannelName(int channel) {
        switch (channel) {
            case CHANNEL_WECHAT:
                return "微信";
            case CHANNEL_MOMENTS:
                return "朋友圈";
            case CHANNEL_QQ:
                return "QQ";
            case CHANNEL_QZONE:
                return "QQ空间";
            case CHANNEL_WEIBO:
                return "微博";
            default:
                return "其他";
        }
    }

    /** Shares what an item (its id and index) shows, from the target screen, on the channel. */
    public void share(Object target, Object id, int index, ShareContent content, int channel) {
        share(target, content, channel);
    }

    public void share(Object target, ShareContent content, int channel) {
        mLastContent = content;
        mLastChannel = channel;
    }

    public ShareContent getLastContent() {
        return mLastContent;
    }

    public int getLastChannel() {
        return mLastChannel;
    }
}
