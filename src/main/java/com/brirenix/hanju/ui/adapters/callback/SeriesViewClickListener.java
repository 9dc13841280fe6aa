package com.brirenix.hanju.ui.adapters.callback;

/**
 * Taps inside the series pages' lists: an item of a kind (type) was tapped at a position, or a
 * dialog of a kind is asked for.
 */
public interface SeriesViewClickListener {

    void onItemViewClick(int type, Object model, int pos);

    default void onShowDialogFragment(int type, Object data) {
    }
}
