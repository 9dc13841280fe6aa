package com.brirenix.thirdparty.aliyun;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's side of the feedback SDK: sets it up with the user and device, opens the feedback page
 * in AliyunFeedbackActivity, and asks how many replies are unread.
 */
public final class AliyunHelper {

    public interface UnreadCountCallback {
        void onSuccess(int count);
    }

    private AliyunHelper() {
    }

    /** Sets up the SDK; the user id, device id and name go with each feedback as extra info. */
    public static void init(Application application, String appKey, String appSecret, String userId,
                            String deviceId, String userName, JSONObject extra) {
        FeedbackAPI.init(application, appKey, appSecret);
        JSONObject info = extra != null ? extra : new JSONObject();
        try {
            info.put("userId", userId == null ? "" : userId);
            info.put("deviceId", deviceId == null ? "" : deviceId);
        } catch (JSONException ignored) {
        }
        FeedbackAPI.setAppExtInfo(info);
        if (!TextUtils.isEmpty(userName)) {
            FeedbackAPI.setUserNick(userName);
        }
    }

    public static void openFeedback(Context context) {
        Intent intent = new Intent(context, AliyunFeedbackActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Reports the number of unread replies; a failed request reports nothing. */
    public static void fetchUnreadCount(final UnreadCountCallback callback) {
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(int count) {
                if (callback != null) {
                    callback.onSuccess(count);
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }
}
