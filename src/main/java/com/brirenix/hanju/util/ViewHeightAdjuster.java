package com.brirenix.hanju.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Sizes a settings row: a flexible row spreads its container's children evenly over the width and
 * lets the row wrap its content; a fixed row keeps each child at its own size.
 */
public final class ViewHeightAdjuster {

    public static final ViewHeightAdjuster INSTANCE = new ViewHeightAdjuster();

    private ViewHeightAdjuster() {
    }

    public void adjust(View itemView, LinearLayout container, boolean isFlex) {
        if (container == null) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            if (isFlex) {
                lp.width = 0;
                lp.weight = 1f;
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.weight = 0f;
            }
            child.setLayoutParams(lp);
        }
        ViewGroup.LayoutParams itemLp = itemView.getLayoutParams();
        if (itemLp != null && isFlex) {
            itemLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setLayoutParams(itemLp);
        }
    }
}
