package com.brirenix.hanju.model.bean;

/**
 * A list item that can be ticked in a selecting or editing list.
 */
public class SelectableItem {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Ticks an unticked item and unticks a ticked one. */
    public void toggleSelected() {
        selected = !selected;
    }
}
