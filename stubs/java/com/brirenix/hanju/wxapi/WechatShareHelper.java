/*
 * Stand-in for the app's WeChat share helper (the WeChat SDK is not available here): a picture
 * shared to a chat or to moments goes nowhere.
 */
package com.brirenix.hanju.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;

public class WechatShareHelper {

    public WechatShareHelper(Activity activity) {
    }

    /** Shares the picture to a chat (toFriend) or to moments. */
    public void shareImage(Bitmap bitmap, String path, boolean toFriend) {
    }
}
