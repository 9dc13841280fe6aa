package com.brirenix.hanju.media2.controller.gift;

import android.view.View;

/**
 * One gift paid for: it is shown at once and counted into the running combo; the combo view
 * (hit timer) replaces the send button and its countdown starts again. The combo's count goes to
 * the server when the countdown ends (HitTimerCallback).
 */
class SendGiftRunnable implements Runnable {

    private final GiftController controller;

    SendGiftRunnable(GiftController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.pendingCount++;
        controller.sendGift(false, true, controller.comboId, 1);
        controller.sendButton.setVisibility(View.INVISIBLE);
        controller.continuousHitLayout.setVisibility(View.VISIBLE);
        controller.hitTimerView.start();
    }
}
