/*
 * Stand-in for the share SDK's manager (Weibo, QQ and QQ zone): no social SDK exists here, so a
 * share is only remembered as the last one asked for and goes nowhere.
 */
package com.ralmeza.common.share;

import android.app.Activity;

import com.ralmeza.common.share.model.ShareImage;

public class ShareManager {

    /** One share channel. */
    public static class Channel {
        private final String name;

        Channel(String name) {
            this.name = name;
        }

        /** Shares the picture (for QQ, toFriend true is a chat, false the QQ zone). */
        public void share(ShareImage image, boolean toFriend) {
            lastChannel = name;
            lastImage = image;
        }
    }

    private static String lastChannel;
    private static ShareImage lastImage;

    private final Activity activity;

    public ShareManager(Activity activity) {
        this.activity = activity;
    }

    public Channel weibo() {
        return new Channel("weibo");
    }

    public Channel qq() {
        return new Channel("qq");
    }

    public static String getLastChannel() {
        return lastChannel;
    }

    public static ShareImage getLastImage() {
        return lastImage;
    }
}
