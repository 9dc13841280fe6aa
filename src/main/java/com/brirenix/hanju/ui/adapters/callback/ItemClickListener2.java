package com.brirenix.hanju.ui.adapters.callback;

/**
 * Told which item of a list was clicked and at which position.
 */
public interface ItemClickListener2<T> {
    void onItemClick(T data, int position);
}
