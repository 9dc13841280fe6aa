// Stand-in for the Aliyun feedback SDK: a plain local feedback page (a text box and a send
// button). Nothing is sent anywhere; sent texts are kept in memory, and there are never replies.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class FeedbackAPI {

    private static Application sApplication;
    private static String sUserNick;
    private static String sContactInfo;
    private static JSONObject sAppExtInfo;
    private static Callable sSuccessCallable;
    private static Callable sErrorCallable;
    private static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());

    private FeedbackAPI() {
    }

    public static void init(Application application, String appKey, String appSecret) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static void setUserNick(String nick) {
        sUserNick = nick;
    }

    public static void setDefaultUserContactInfo(String contactInfo) {
        sContactInfo = contactInfo;
    }

    public static void setAppExtInfo(JSONObject extInfo) {
        sAppExtInfo = extInfo;
    }

    /** The feedback page, to be placed by the host activity. */
    public static Fragment getFeedbackFragment() {
        return new FeedbackFragment();
    }

    /**
     * Tells the SDK how the host places the page (success) and what to do when it can't be shown
     * (error). The page is always ready here, so success is called right away; if it fails, error
     * is called.
     */
    public static void setFeedbackFragment(Callable success, Callable error) {
        sSuccessCallable = success;
        sErrorCallable = error;
        try {
            if (success != null) {
                success.call();
            }
        } catch (Exception e) {
            try {
                if (error != null) {
                    error.call();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static void cleanFeedbackFragment() {
        sSuccessCallable = null;
        sErrorCallable = null;
    }

    /** Replies not read yet: there are never replies here. */
    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        if (callback != null) {
            callback.onSuccess(0);
        }
    }

    /** The texts sent from the page, oldest first. */
    public static List<String> getSentFeedback() {
        return new ArrayList<>(SENT);
    }

    public static class FeedbackFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = inflater.getContext();
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            root.setBackgroundColor(Color.WHITE);

            TextView title = new TextView(context);
            title.setText("意见反馈");
            title.setTextSize(18);
            title.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            root.addView(title);

            final EditText input = new EditText(context);
            input.setHint("请描述你遇到的问题或建议");
            input.setMinLines(4);
            input.setGravity(Gravity.TOP);
            root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            Button send = new Button(context);
            send.setText("提交");
            send.setOnClickListener(v -> {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(v.getContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                SENT.add(text);
                input.setText("");
                Toast.makeText(v.getContext(), "感谢你的反馈", Toast.LENGTH_SHORT).show();
            });
            root.addView(send);
            return root;
        }
    }
}
