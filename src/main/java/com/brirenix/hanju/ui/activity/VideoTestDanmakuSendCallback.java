/*
 * Relays the danmaku sender's reports to the video test screen, reading its fields at each call,
 * so a danmaku view or context set up after this listener still receives the danmaku.
 */
package com.brirenix.hanju.ui.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.brirenix.hanju.media.danmaku.DanmakuView;
import com.brirenix.hanju.media.danmaku.SvrDanmakuV2;
import com.brirenix.hanju.ui.activity.common.DanmakuSendCallback;

import java.util.List;

/**
 * The server's danmaku for VideoTestActivity arrive and join its danmaku view, as
 * DanmakuActivity's do (DanmakuSendCallback.addServerDanmakus). A failed send is told in a toast.
 */
class VideoTestDanmakuSendCallback implements DanmakuView.Callback {

    private final VideoTestActivity activity;

    VideoTestDanmakuSendCallback(VideoTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDanmakuLoaded(List<SvrDanmakuV2> danmakus) {
        // A missing piece drops the whole batch quietly, because addServerDanmakus would otherwise
        // call into the context's factory and the view.
        if (danmakus == null || activity.getDanmakuContext() == null || activity.danmakuView == null) {
            return;
        }
        DanmakuSendCallback.addServerDanmakus(danmakus, activity.getDanmakuContext(), activity.danmakuParser,
                activity.danmakuView, activity.textSize);
    }

    @Override
    public void onDanmakuSent(boolean success, String message) {
        if (!success) {
            // An empty or null server message falls back to the generic "发送失败" text; a successful
            // send shows nothing.
            Toast.makeText(activity, TextUtils.isEmpty(message) ? "发送失败" : message, Toast.LENGTH_SHORT).show();
        }
    }
}
