package com.brirenix.hanju.ui.adapters.callback;

/**
 * Told which item of a list was clicked and at which position.
 */
public interface ItemClickListener2<T> {
    void onItemClick(T data, int position);

    /** The same event under the name some lists call. */
    default void onItemClicked(T data, int position) {
        onItemClick(data, position);
    }

    /** The same event under the name the banner adapters call. */
    default void onClick(T data, int position) {
        onItemClick(data, position);
    }
}
