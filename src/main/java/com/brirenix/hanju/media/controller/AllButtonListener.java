package com.brirenix.hanju.media.controller;

import android.view.View;

/**
 * "Cache all" of the older player's download panel: every episode not cached yet is marked as
 * caching and the player is asked for them (action 12 with "sid" and "serialNos").
 */
class AllButtonListener implements View.OnClickListener {

    private final DownloadController controller;

    AllButtonListener(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (controller.episodeStates == null || controller.serialNos == null) {
            return;
        }
        java.util.ArrayList<Integer> wanted = new java.util.ArrayList<>();
        for (int i = 0; i < controller.episodeStates.length && i < controller.serialNos.length; i++) {
            if (controller.episodeStates[i] == 12) {
                controller.episodeStates[i] = 11;
                wanted.add(controller.serialNos[i]);
            }
        }
        if (wanted.isEmpty()) {
            return;
        }
        int[] serials = new int[wanted.size()];
        for (int i = 0; i < serials.length; i++) {
            serials[i] = wanted.get(i);
        }
        controller.recyclerView.getAdapter().notifyDataSetChanged();
        android.os.Bundle data = new android.os.Bundle();
        data.putString("sid", controller.seriesId);
        data.putIntArray("serialNos", serials);
        controller.sendAction(12, data);
    }
}
