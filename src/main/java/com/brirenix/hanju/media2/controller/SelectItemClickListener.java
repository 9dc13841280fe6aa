package com.brirenix.hanju.media2.controller;

import android.os.Bundle;
import android.view.View;

/**
 * An episode tapped in the episode list: unclickable ones (state 2) do nothing; another one
 * becomes the selected one, the panel closes and the player is asked to play it.
 */
class SelectItemClickListener implements View.OnClickListener {

    private final SelectVideoController.SelectVideoAdapter adapter;
    private final int position;

    SelectItemClickListener(SelectVideoController.SelectVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SelectVideoController controller = owner(v);
        if (controller == null) {
            return;
        }
        if (position < controller.episodeStates.length && controller.episodeStates[position] == 2) {
            return;
        }
        controller.selectedIndex = position;
        adapter.notifyDataSetChanged();
        controller.hideControls();
        Bundle data = new Bundle();
        data.putInt("index", position);
        controller.sendAction(PlayerActions.SELECT_VIDEO, data);
    }

    /** The SelectVideoController the tapped view sits in. */
    private static SelectVideoController owner(View v) {
        android.view.ViewParent parent = v.getParent();
        while (parent != null && !(parent instanceof SelectVideoController)) {
            parent = parent.getParent();
        }
        return (SelectVideoController) parent;
    }
}
