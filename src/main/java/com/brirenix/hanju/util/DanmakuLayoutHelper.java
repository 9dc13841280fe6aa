package com.brirenix.hanju.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a danmaku setting item: a flexible item's container fills the item's height; a fixed one
 * wraps its content.
 */
public final class DanmakuLayoutHelper {

    public static final DanmakuLayoutHelper INSTANCE = new DanmakuLayoutHelper();

    private DanmakuLayoutHelper() {
    }

    public void adjustContainerHeight(View itemView, ViewGroup container, boolean isFlex) {
        if (container == null) {
            return;
        }
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.height = isFlex ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(lp);
    }
}
