package com.brirenix.hanju.common;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * Common RecyclerView set-up: item changes redraw in place, without the change animation's
 * flicker.
 */
public class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    /** Turns off the change animation, so a notified item redraws in place. */
    public static void setNoAnimation(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /** The usual set-up: no change animation, and a fixed size for the list view itself. */
    public static void setup(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        setNoAnimation(recyclerView);
        recyclerView.setHasFixedSize(true);
    }

    public static void init(RecyclerView recyclerView) {
        setup(recyclerView);
    }

    public static void initRecyclerView(RecyclerView recyclerView) {
        setup(recyclerView);
    }
}
