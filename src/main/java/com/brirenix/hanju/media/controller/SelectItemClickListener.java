package com.brirenix.hanju.media.controller;

import android.view.View;

/**
 * An episode tapped in the older player's episode list: unplayable ones (state 2) do nothing;
 * another becomes the focused one, the panel closes and the player plays it.
 */
class SelectItemClickListener implements View.OnClickListener {

    private final SelectVideoController.NumberAdapter adapter;
    private final int position;

    SelectItemClickListener(SelectVideoController.NumberAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SelectVideoController controller = owner(v);
        if (controller == null) {
            return;
        }
        if (position < controller.numbers.length && controller.numbers[position] == 2) {
            return;
        }
        controller.focusIndex = position;
        adapter.notifyDataSetChanged();
        controller.hide();
        if (controller.getCallback() != null) {
            controller.getCallback().onVideoSelected(position);
        }
    }

    private static SelectVideoController owner(View v) {
        android.view.ViewParent parent = v.getParent();
        while (parent != null && !(parent instanceof SelectVideoController)) {
            parent = parent.getParent();
        }
        return (SelectVideoController) parent;
    }
}
