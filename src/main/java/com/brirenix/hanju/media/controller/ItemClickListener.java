/*
 * Handles a tap on one download-panel row. It reads the row's position from the number view's tag
 * and finds the DownloadController by walking up the tapped view's parents. Only a row in state 12
 * goes on: it is set to 11, only that row is redrawn, and action 11 goes out with sid, index and
 * serial number. Any missing piece ends the tap with no effect.
 */
package com.brirenix.hanju.media.controller;

import android.os.Bundle;
import android.view.View;

/**
 * One episode tapped in the older player's download panel (its position is the view's tag): one
 * not cached yet is marked as caching and the player is asked for it (action 11).
 */
class ItemClickListener implements View.OnClickListener {

    private final DownloadController.DownloadAdapter.ItemViewHolder holder;
    private final DownloadController.DownloadAdapter adapter;

    ItemClickListener(DownloadController.DownloadAdapter.ItemViewHolder holder,
                      DownloadController.DownloadAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = holder.numberTv.getTag();
        DownloadController controller = owner(v);
        if (!(tag instanceof Integer) || controller == null || controller.episodeStates == null) {
            return;
        }
        int position = (Integer) tag;
        // The range check guards the array read. Only state 12 goes on, so a second tap on a row
        // already set to 11 sends nothing again.
        if (position < 0 || position >= controller.episodeStates.length || controller.episodeStates[position] != 12) {
            return;
        }
        // The state changes before notifyItemChanged so that the row is rebound showing the new
        // state.
        controller.episodeStates[position] = 11;
        adapter.notifyItemChanged(position);
        Bundle data = new Bundle();
        data.putString("sid", controller.seriesId);
        data.putInt("index", position);
        data.putInt("serialNo", controller.serialNos[position]);
        controller.sendAction(11, data);
    }

    /**
     * Climbs parents until one is a DownloadController. It returns null when none is an ancestor,
     * because casting null gives null.
     */
    private static DownloadController owner(View v) {
        android.view.ViewParent parent = v.getParent();
        while (parent != null && !(parent instanceof DownloadController)) {
            parent = parent.getParent();
        }
        return (DownloadController) parent;
    }
}
