package com.brirenix.hanju.ui.activity.common;

import android.text.TextUtils;
import android.widget.Toast;

import com.brirenix.hanju.media.danmaku.DanmakuView;
import com.brirenix.hanju.media.danmaku.SvrDanmakuV2;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.List;

/**
 * The server's danmaku arrive: each becomes a danmaku of its type (scroll when the type is
 * unknown) at its time on the axis, in its colour, and joins the screen's danmaku. A failed send is
 * told in a toast.
 */
public class DanmakuSendCallback implements DanmakuView.Callback {

    private final DanmakuActivity activity;

    DanmakuSendCallback(DanmakuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDanmakuLoaded(List<SvrDanmakuV2> danmakus) {
        if (danmakus == null || activity.danmakuContext == null || activity.danmakuController == null) {
            return;
        }
        addServerDanmakus(danmakus, activity.danmakuContext, activity.danmakuLoader,
                activity.danmakuController, activity.normalTextSize);
    }

    /**
     * Each server danmaku with text becomes a danmaku of its type (scroll when the type is unknown)
     * at its time on the axis, in its colour, and joins the view.
     */
    public static void addServerDanmakus(List<SvrDanmakuV2> danmakus, DanmakuContext context,
                                         BaseDanmakuParser parser, IDanmakuView view, int padding) {
        float density = parser == null ? 1f : parser.getDisplayer().getDensity();
        for (SvrDanmakuV2 d : danmakus) {
            if (TextUtils.isEmpty(d.getCon())) {
                continue;
            }
            BaseDanmaku item = context.mDanmakuFactory.createDanmaku(d.getTp());
            if (item == null) {
                item = context.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            }
            item.text = d.getCon();
            item.padding = padding;
            item.priority = 0;
            item.isLive = false;
            item.setTime(d.getT() * 1000L);
            item.textSize = 25f * (density - 0.6f);
            item.textColor = 0xFF000000 | d.getFc();
            item.textShadowColor = 0xFF000000;
            item.tag = d.getDid();
            // the danmaku's id, where the report and like panels look for it
            item.obj = d.getDid();
            view.addDanmaku(item);
        }
    }

    @Override
    public void onDanmakuSent(boolean success, String message) {
        if (!success) {
            Toast.makeText(activity, TextUtils.isEmpty(message) ? "发送失败" : message, Toast.LENGTH_SHORT).show();
        }
    }
}
