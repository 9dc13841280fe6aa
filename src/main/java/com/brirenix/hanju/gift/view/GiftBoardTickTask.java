package com.brirenix.hanju.gift.view;

/**
 * The gift board's clock: every 100 ms while not paused it moves the clock on, fills free banner
 * slots with the gifts now due, starts the next queued animation and tells the listener.
 */
class GiftBoardTickTask implements Runnable {

    private final GiftBoardView view;

    GiftBoardTickTask(GiftBoardView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.isPaused()) {
            return;
        }
        view.currentTime += 100;
        view.fillEffectViews();
        view.playNextPending();
        if (view.listener != null) {
            view.listener.onGiftBoardTick(view.currentTime);
        }
        view.handler.postDelayed(this, 100);
    }
}
