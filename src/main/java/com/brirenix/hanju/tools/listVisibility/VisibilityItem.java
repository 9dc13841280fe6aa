package com.brirenix.hanju.tools.listVisibility;

import android.view.View;

/**
 * One row of a list watched by ListItemVisibilityDetector: how much of its view shows, how much it
 * weighs against rows showing as much, and what it does when it becomes the active row (at once,
 * and again once the list stops without a fling).
 */
public interface VisibilityItem {

    /** How much of the row's view is on screen, 0..100. */
    int getVisibilityPercent(View view);

    /** Between rows showing as much, the heavier one becomes active. */
    int getVisibilityWeight(View view);

    /** The row became the active one. */
    void setActive(View view, int position);

    /** The list came to rest (not flinging) with this row active. */
    void setActiveOnNotFling(View view, int position);
}
