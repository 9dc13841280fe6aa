/*
 * Runnable handed to likeTopic that, when run, raises the adapter's like count for topic tid by
 * one.
 */
package com.brirenix.hanju.ui.adapters;

final class IncreaseLikeTask implements Runnable {
    final int tid;
    final RecommendCallback callback;

    IncreaseLikeTask(int tid, RecommendCallback callback) {
        this.tid = tid;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.adapter.recountLikeCount(1, this.tid);
    }
}
