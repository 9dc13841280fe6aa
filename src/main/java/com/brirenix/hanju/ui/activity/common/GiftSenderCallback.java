package com.brirenix.hanju.ui.activity.common;

import android.text.TextUtils;
import android.widget.Toast;

import com.brirenix.hanju.gift.bean.SvrGift;
import com.brirenix.hanju.gift.bean.SvrGiftSendFeedback;
import com.brirenix.hanju.gift.send.GiftSendCallbacks;
import com.brirenix.hanju.gift.sender.ServerGiftSender;
import com.brirenix.hanju.model.provider.GoldBalanceManager;

import java.util.List;

/**
 * The screen's gift sender reports here: gifts loaded along the video go onto the gift board; a
 * refused send is told in a toast (and, for missing gold, the balance is asked for again).
 */
class GiftSenderCallback implements GiftSendCallbacks.Callback, ServerGiftSender.LoadListener {

    /** The server's code for a send the gold doesn't cover. */
    static final int NOT_ENOUGH_GOLD = 50001;

    private final GiftActivity activity;

    GiftSenderCallback(GiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGiftsLoaded(List<SvrGift> gifts) {
        if (activity.giftView != null && gifts != null && !gifts.isEmpty()) {
            activity.giftView.addGifts(gifts);
        }
    }

    @Override
    public void onFeedback(SvrGiftSendFeedback feedback) {
        if (feedback == null || feedback.getRescode() == 0) {
            return;
        }
        if (feedback.getRescode() == NOT_ENOUGH_GOLD) {
            GoldBalanceManager.getInstance().requestBalance(activity);
        }
        Toast.makeText(activity, TextUtils.isEmpty(feedback.getMsg()) ? "赠送失败" : feedback.getMsg(),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFeedbackError() {
        Toast.makeText(activity, "赠送失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
