/*
 * Runnable handed to unlikeTopic that, when run, lowers the adapter's like count for topic tid by
 * one.
 */
package com.brirenix.hanju.ui.adapters;

final class DecreaseLikeTask implements Runnable {
    final int tid;
    final RecommendCallback callback;

    DecreaseLikeTask(int tid, RecommendCallback callback) {
        this.tid = tid;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.adapter.recountLikeCount(-1, this.tid);
    }
}
