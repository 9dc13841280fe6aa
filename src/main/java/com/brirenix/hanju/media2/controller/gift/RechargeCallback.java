package com.brirenix.hanju.media2.controller.gift;

import com.brirenix.hanju.event.BusEventVideoPause;
import com.brirenix.hanju.ui.dialog.GoldShortageDialog;

import de.greenrobot.event.EventBus;

/**
 * The answer to the "not enough gold" dialog: recharge opens the recharge dialog; cancel lets the
 * video, paused while the dialog was up, play on.
 */
class RechargeCallback implements GoldShortageDialog.Callback {

    private final GiftController controller;

    RechargeCallback(GiftController controller) {
        this.controller = controller;
    }

    @Override
    public void onRecharge() {
        BalanceClickListener.openRecharge(controller);
    }

    @Override
    public void onCancel() {
        EventBus.getDefault().post(new BusEventVideoPause(false));
    }
}
