package com.brirenix.hanju.media2.controller.gift;

import android.view.View;

/**
 * The combo countdown ended: the gifts counted in the combo go to the server in one send (not
 * shown again), the next combo gets a new id, and the send button comes back.
 */
class HitTimerCallback implements ContinuousHitTimerView.TimerCallback {

    private final GiftController controller;

    HitTimerCallback(GiftController controller) {
        this.controller = controller;
    }

    @Override
    public void onTimerEnd() {
        controller.post(new Runnable() {
            @Override
            public void run() {
                if (controller.pendingCount > 0) {
                    controller.sendGift(true, false, controller.comboId, controller.pendingCount);
                    controller.pendingCount = 0;
                    controller.comboId++;
                }
                controller.continuousHitLayout.setVisibility(View.GONE);
                controller.sendButton.setVisibility(View.VISIBLE);
            }
        });
    }
}
