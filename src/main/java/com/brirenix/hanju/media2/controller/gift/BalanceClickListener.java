package com.brirenix.hanju.media2.controller.gift;

import android.view.View;

import com.brirenix.hanju.model.db.GoldProduct;
import com.brirenix.hanju.model.db.helper.GoldProductHelper;
import com.brirenix.hanju.model.provider.GoldBalanceManager;
import com.brirenix.hanju.ui.dialog.GoldRechargeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The balance area of the gift panel: opens the recharge dialog with the gold products. When none
 * are stored yet they are requested, and the controller opens the dialog when they arrive.
 */
class BalanceClickListener implements View.OnClickListener {

    private final GiftController controller;

    BalanceClickListener(GiftController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        openRecharge(controller);
    }

    static void openRecharge(GiftController controller) {
        List<GoldProduct> products = GoldProductHelper.getGoldProduct();
        if (products == null) {
            // requested; GiftController.onEventMainThread(GoldProductsResult) opens the dialog
            return;
        }
        GoldRechargeDialog.create(controller.getContext(),
                GoldBalanceManager.getInstance().getBalance(),
                new ArrayList<>(products),
                false).show();
    }
}
