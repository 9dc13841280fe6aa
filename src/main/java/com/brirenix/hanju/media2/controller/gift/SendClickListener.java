package com.brirenix.hanju.media2.controller.gift;

import android.view.View;
import android.widget.Toast;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.event.BusEventVideoDialog;

import de.greenrobot.event.EventBus;

/**
 * The send button: needs a signed-in user (else the login dialog is asked for) and a selected
 * gift; taps closer than 300 ms count once. A gift the gold pays for starts a combo.
 */
class SendClickListener implements View.OnClickListener {

    private final GiftController controller;

    SendClickListener(GiftController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (!UserSession.isLoggedIn()) {
            EventBus.getDefault().post(new BusEventVideoDialog(0));
            return;
        }
        if (controller.selectedGift == null) {
            Toast.makeText(v.getContext(), "请先选择礼物", Toast.LENGTH_SHORT).show();
            return;
        }
        long now = System.currentTimeMillis();
        if (now - controller.lastClickTime < 300) {
            return;
        }
        controller.lastClickTime = now;
        controller.checkBalance(1);
    }
}
