package com.brirenix.hanju.ui.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.brirenix.hanju.media.danmaku.DanmakuView;
import com.brirenix.hanju.media.danmaku.SvrDanmakuV2;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import java.util.List;

/**
 * The server's danmaku for VideoTestActivity arrive: each becomes a danmaku of its type (scroll
 * when the type is unknown) at its time on the axis, in white. A failed send is told in a toast.
 */
class VideoTestDanmakuSendCallback implements DanmakuView.Callback {

    private final VideoTestActivity activity;

    VideoTestDanmakuSendCallback(VideoTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDanmakuLoaded(List<SvrDanmakuV2> danmakus) {
        if (danmakus == null || activity.getDanmakuContext() == null || activity.danmakuView == null) {
            return;
        }
        float density = activity.danmakuParser == null ? 1f
                : activity.danmakuParser.getDisplayer().getDensity();
        for (SvrDanmakuV2 d : danmakus) {
            if (TextUtils.isEmpty(d.getCon())) {
                continue;
            }
            BaseDanmaku item = activity.getDanmakuContext().mDanmakuFactory.createDanmaku(d.getTp());
            if (item == null) {
                item = activity.getDanmakuContext().mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            }
            item.text = d.getCon();
            item.padding = activity.textSize;
            item.priority = 0;
            item.isLive = false;
            item.setTime(d.getT() * 1000L);
            item.textSize = 25f * (density - 0.6f);
            item.textColor = 0xFFFFFFFF;
            item.textShadowColor = 0xFF000000;
            item.tag = d.getDid();
            item.obj = d.getDid();
            activity.danmakuView.addDanmaku(item);
        }
    }

    @Override
    public void onDanmakuSent(boolean success, String message) {
        if (!success) {
            Toast.makeText(activity, TextUtils.isEmpty(message) ? "发送失败" : message, Toast.LENGTH_SHORT).show();
        }
    }
}
