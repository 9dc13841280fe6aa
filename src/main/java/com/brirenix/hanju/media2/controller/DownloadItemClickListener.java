package com.brirenix.hanju.media2.controller;

import android.view.View;

/**
 * One episode tapped in the download grid (its position is the view's tag): an episode not cached
 * yet is asked for and shown as caching; cached, caching and unclickable ones stay as they are.
 */
class DownloadItemClickListener implements View.OnClickListener {

    private final DownloadController.DownloadAdapter.DownloadHolder holder;
    private final DownloadController.DownloadAdapter adapter;

    DownloadItemClickListener(DownloadController.DownloadAdapter.DownloadHolder holder,
                              DownloadController.DownloadAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = holder.numberText.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        int position = (Integer) tag;
        DownloadController controller = owner(v);
        if (controller == null) {
            return;
        }
        if (controller.states == null || position < 0 || position >= controller.states.length
                || controller.states[position] != 12) {
            return;
        }
        controller.states[position] = 11;
        adapter.notifyItemChanged(position);
        controller.cache(new int[]{controller.serialNos[position]});
    }

    /** The DownloadController the tapped view sits in. */
    private static DownloadController owner(View v) {
        android.view.ViewParent parent = v.getParent();
        while (parent != null && !(parent instanceof DownloadController)) {
            parent = parent.getParent();
        }
        return (DownloadController) parent;
    }
}
