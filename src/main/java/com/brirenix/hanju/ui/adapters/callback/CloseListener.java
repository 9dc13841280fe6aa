package com.brirenix.hanju.ui.adapters.callback;

/**
 * Told by a list inside the series dialog whether it sits at its top (so dragging down may close
 * the dialog), and asked to close the dialog after a pick that leaves it.
 */
public interface CloseListener {

    void onCanDragDownChanged(boolean canDragDown);

    default void onClose() {
    }

    /** Whether the list is scrolled to its top (as onCanDragDownChanged). */
    default void onTopStateChanged(boolean isTop) {
        onCanDragDownChanged(isTop);
    }
}
