package com.brirenix.hanju.media;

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
}
