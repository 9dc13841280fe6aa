package com.brirenix.hanju.media;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.tools.other.GridItemDecoration;

/**
 * The gaps of the player's episode grids (select and download panels): spanCount columns with
 * an even gap between cells.
 */
public class SpacingItemDecoration extends GridItemDecoration {

    /** Pixels between two cells, across and down. */
    public static final int SPACING = 12;

    public SpacingItemDecoration(int spanCount) {
        super(spanCount, SPACING, SPACING);
    }

    /** Takes this spacing off the list, so a grid laid out again gets one set of gaps. */
    public static void removeFrom(RecyclerView list) {
        for (int i = list.getItemDecorationCount() - 1; i >= 0; i--) {
            if (list.getItemDecorationAt(i) instanceof SpacingItemDecoration) {
                list.removeItemDecorationAt(i);
            }
        }
    }
}
