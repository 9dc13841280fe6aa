/*
 * Runs on its own thread to read the latest play history, then posts to the fragment's handler to
 * update the tip there. The posted code returns early once the fragment is detached or the tip
 * view is gone. With a history it writes one of two texts, depending on whether the sid is a
 * single video, shows the tip and posts its hiding after SHOW_MILLIS.
 */
package com.brirenix.hanju.ui.fragments;

import android.view.View;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;

/**
 * Reads the last playback off the main thread and shows it in the drama grid's "continue
 * watching" tip for five seconds; with no history the tip stays hidden.
 */
class HistoryRecordTask extends Thread {

    private static final long SHOW_MILLIS = 5000;

    private final RecommendHanjuFragment fragment;

    HistoryRecordTask(RecommendHanjuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final VideoPlayHistoryView history = MyApplication.getInstance().getVideoPlayHistoryDao().getLatestHistory();
        fragment.handler.post(() -> {
            if (fragment.historyLayout == null || !fragment.isAdded()) {
                return;
            }
            if (history == null) {
                fragment.historyLayout.setVisibility(View.GONE);
                return;
            }
            if (MediaUtils.isSingleVideo(history.getSid())) {
                fragment.historyInfo.setText(String.format("继续观看《%s》", history.getName()));
            } else {
                fragment.historyInfo.setText(String.format("继续观看《%s》第%s集", history.getName(),
                        history.getSeriesItemId()));
            }
            fragment.historyLayout.setVisibility(View.VISIBLE);
            // The hide runs without the added check, so it reads historyLayout as it is five
            // seconds later.
            fragment.handler.postDelayed(() -> fragment.historyLayout.setVisibility(View.GONE), SHOW_MILLIS);
        });
    }
}
