package com.brirenix.hanju.ui.activity.common;

import com.brirenix.hanju.gift.view.GiftBoardController;

/** The gift board's clock ticks: the screen brings the board up to the play position. */
class GiftViewCallback implements GiftBoardController.GiftBoardListener {

    private final GiftActivity activity;

    GiftViewCallback(GiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGiftBoardTick(long currentTime) {
        activity.postGiftRunnable();
    }
}
