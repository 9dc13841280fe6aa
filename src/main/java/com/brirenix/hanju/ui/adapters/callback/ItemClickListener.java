package com.brirenix.hanju.ui.adapters.callback;

/**
 * Told which item of a list was clicked.
 */
public interface ItemClickListener<T> {
    void onItemClicked(T data);
}
