/*
 * Builds the portrait danmaku settings panel as a delegate adapter with a single section, the
 * colour grid. That section is created and added in the constructor and exposed through
 * getDanmakuColorAdapter.
 */
package com.brirenix.hanju.module.input.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * The portrait danmaku settings panel: a grid of the colour choices.
 */
public final class PortraitDanmakuSettingDelegateAdapter extends DelegateAdapter {

    private final PortraitDanmakuColorAdapter danmakuColorAdapter;

    public PortraitDanmakuSettingDelegateAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
        // This is the one section; the getter returns this same instance.
        danmakuColorAdapter = new PortraitDanmakuColorAdapter();
        addAdapter(danmakuColorAdapter);
    }

    public PortraitDanmakuColorAdapter getDanmakuColorAdapter() {
        return danmakuColorAdapter;
    }
}
