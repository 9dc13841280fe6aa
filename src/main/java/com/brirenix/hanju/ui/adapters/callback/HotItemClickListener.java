package com.brirenix.hanju.ui.adapters.callback;

import android.view.View;

import com.brirenix.hanju.model.db.bean.HotVideoItem;

/**
 * Told when a short video of a list was tapped: its picture (play it in place, over targetView)
 * or its info (open its detail).
 */
public interface HotItemClickListener {

    void onHotItemClicked(HotVideoItem item, View targetView);

    void onHotDetailClicked(HotVideoItem item, View targetView);
}
