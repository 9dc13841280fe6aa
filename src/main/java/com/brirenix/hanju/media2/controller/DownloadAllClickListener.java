/*
 * Collects the serial numbers of all grid entries in state 12 and marks those entries 11. It then
 * redraws the grid and hands the serials to the controller in one cache call.
 */
package com.brirenix.hanju.media2.controller;

import android.view.View;

/**
 * "Cache all": every episode of the grid that is neither cached, caching nor unclickable is asked
 * for, and shown as caching.
 */
class DownloadAllClickListener implements View.OnClickListener {

    private final DownloadController controller;

    DownloadAllClickListener(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until both arrays are set.
        if (controller.states == null || controller.serialNos == null) {
            return;
        }
        java.util.ArrayList<Integer> wanted = new java.util.ArrayList<>();
        // The loop is bounded by the shorter array, so entries past its end are never asked for.
        for (int i = 0; i < controller.states.length && i < controller.serialNos.length; i++) {
            if (controller.states[i] == 12) {
                controller.states[i] = 11;
                wanted.add(controller.serialNos[i]);
            }
        }
        // When no entry is in state 12, the grid is not redrawn and no cache call is made.
        if (wanted.isEmpty()) {
            return;
        }
        int[] serials = new int[wanted.size()];
        for (int i = 0; i < serials.length; i++) {
            serials[i] = wanted.get(i);
        }
        controller.recyclerView.getAdapter().notifyDataSetChanged();
        controller.cache(serials);
    }
}
