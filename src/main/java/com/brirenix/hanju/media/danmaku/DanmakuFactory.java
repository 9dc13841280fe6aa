package com.brirenix.hanju.media.danmaku;

import android.app.Activity;
import android.view.ViewGroup;

import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * Makes the danmaku layer of a player screen: the danmaku view goes into the player's danmaku
 * container (under the given id) and a presenter drives it, shown while danmaku are switched on.
 */
public final class DanmakuFactory {

    private DanmakuFactory() {
    }

    public static DanmakuController create(HJDanmakuView view, Activity activity, ViewGroup container, int viewId) {
        view.setId(viewId);
        if (container != null && view.getParent() == null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        DanmakuPresenter presenter = new DanmakuPresenter(activity, new com.brirenix.hanju.danmaku.DanmakuConfig());
        presenter.bindView(view, PrefsUtils.getBoolean("danmaku_enable", true));
        return presenter;
    }
}
