package com.brirenix.hanju.module.input.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * The landscape danmaku settings row: the colour choices followed by the type and size toggles,
 * both built with the same flex mode.
 */
public final class DanmakuSettingDelegateAdapter extends DelegateAdapter {

    private final DanmakuColorAdapter danmakuColorAdapter;

    private final DanmakuTypeAndSizeAdapter danmakuTypeAndSizeAdapter;

    public DanmakuSettingDelegateAdapter(boolean isFlex, VirtualLayoutManager layoutManager) {
        super(layoutManager);
        danmakuColorAdapter = new DanmakuColorAdapter(isFlex);
        danmakuTypeAndSizeAdapter = new DanmakuTypeAndSizeAdapter(isFlex);
        addAdapter(danmakuColorAdapter);
        addAdapter(danmakuTypeAndSizeAdapter);
    }

    public DanmakuColorAdapter getDanmakuColorAdapter() {
        return danmakuColorAdapter;
    }

    public DanmakuTypeAndSizeAdapter getDanmakuTypeAndSizeAdapter() {
        return danmakuTypeAndSizeAdapter;
    }
}
