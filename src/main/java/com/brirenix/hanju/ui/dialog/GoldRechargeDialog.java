package com.brirenix.hanju.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.brirenix.hanju.event.BusEventRechargeResult;
import com.brirenix.hanju.model.db.GoldProduct;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The gold recharge dialog: the balance as title and one row per gold product (gold for price).
 * Picking one hands the order to payment; payment here is a stand-in that never completes, so the
 * result posted is "not paid" (BusEventRechargeResult with a non-zero code) and no gold is added;
 * its message is shown where the recharge was started.
 */
public class GoldRechargeDialog {

    /** Code of a recharge whose payment did not complete. */
    public static final int RESULT_UNPAID = -1;

    private GoldRechargeDialog() {
    }

    /**
     * @param balance   the user's gold now
     * @param products  the products to offer
     * @param landscape whether the player is full screen (the dialog is the same)
     */
    public static Dialog create(Context context, int balance, final List<GoldProduct> products, boolean landscape) {
        String[] rows = new String[products == null ? 0 : products.size()];
        for (int i = 0; i < rows.length; i++) {
            GoldProduct p = products.get(i);
            // price in fen
            rows[i] = p.getGoldCount() + "金币  ￥" + (p.getPrice() / 100) + "." + String.format("%02d", p.getPrice() % 100);
        }
        return new AlertDialog.Builder(context)
                .setTitle("金币余额：" + balance)
                .setItems(rows, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BusEventRechargeResult result = new BusEventRechargeResult();
                        result.res_code = RESULT_UNPAID;
                        result.resultMsg = "支付未完成";
                        EventBus.getDefault().post(result);
                        Toast.makeText(context, result.resultMsg, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
