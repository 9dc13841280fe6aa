package com.brirenix.hanju.model2.data.bean;

import android.view.View;

import com.brirenix.hanju.tools.listVisibility.VisibilityItem;

/**
 * The load-more footer as a row of a watched list: it never becomes the active row.
 */
public class LoadMoreItem implements VisibilityItem {

    @Override
    public int getVisibilityPercent(View view) {
        return 0;
    }

    @Override
    public int getVisibilityWeight(View view) {
        return 0;
    }

    @Override
    public void setActive(View view, int position) {
    }

    @Override
    public void setActiveOnNotFling(View view, int position) {
    }
}
