package com.brirenix.hanju.media2.controller.gift;

import android.view.View;

/** A tap on the combo countdown: one more of the selected gift, if the gold suffices. */
class HitTimerClickListener implements View.OnClickListener {

    private final GiftController controller;

    HitTimerClickListener(GiftController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (controller.selectedGift == null) {
            return;
        }
        controller.lastClickTime = System.currentTimeMillis();
        controller.checkBalance(1);
    }
}
