package com.brirenix.hanju.media2.controller.gift;

import java.util.TimerTask;

/**
 * One countdown tick of a ContinuousHitTimerView: counts one step, redraws, and once every step
 * has passed stops the countdown (which tells the callback) on the view's thread.
 */
class CountdownTask extends TimerTask {

    private final ContinuousHitTimerView view;

    CountdownTask(ContinuousHitTimerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.elapsedCount++;
        view.postInvalidate();
        if (view.elapsedCount >= view.totalProgress) {
            cancel();
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (view.tickTask == CountdownTask.this) {
                        view.stop();
                    }
                }
            });
        }
    }
}
