package com.brirenix.hanju.gift.view;

/**
 * Fades the gift banner out once its show time is over.
 */
class HideEffectTask implements Runnable {

    private final GiftEffectView view;

    HideEffectTask(GiftEffectView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.fadeOut(view);
    }
}
