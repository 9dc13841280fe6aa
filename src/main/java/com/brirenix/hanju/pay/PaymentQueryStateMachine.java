/*
 * handleEvent is the one entry point. A query event starts a round, and query() turns each server
 * answer back into a result event. That event either schedules another try on the main-thread
 * Handler or ends the round through finish() and a single callback. The round's state lives in
 * mQuerying, mTries and mBought without locking, so callers should stay on the main thread, where
 * retries and answers already arrive.
 */
package com.brirenix.hanju.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrBoughtDetailBean;
import com.brirenix.hanju.model2.data.parse.SvrPayOrderState;
import com.brirenix.hanju.network.service.PayOrderService;
import com.brirenix.hanju.tv_library.dialogs.CustomDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the server for a payment order's result until it is known. A query (automatic or asked for
 * again) tries up to MAX_TRIES times, RETRY_DELAY_MS apart, with the dialog shown: a delivered
 * order reports success at once; an order still unpaid after the last try is a pay timeout, one
 * paid but not yet delivered a recharge timeout; a failed request is a network error.
 */
public class PaymentQueryStateMachine {

    public interface PaymentResultCallback {
        void onRechargeSuccess(SvrBoughtDetailBean bought);

        void onRechargeTimeOut();

        void onPayTimeOut();

        void onInternetError();
    }

    /**
     * Worked example: an order that stays unpaid is queried three times, with a 2000 ms wait after
     * the first and second answers, so the pay timeout comes after two delays plus three request
     * times.
     */
    static final int MAX_TRIES = 3;
    static final long RETRY_DELAY_MS = 2000L;

    private final Context mContext;
    private final String mTradeNo;
    private final int mChannelCode;
    private final CustomDialog mDialog;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PaymentResultCallback mCallback;
    private boolean mQuerying;
    private int mTries;
    private SvrBoughtDetailBean mBought;

    /**
     * dialog may be null. Once the context is a finishing Activity, query() sends nothing and
     * answers are dropped, so no callback fires.
     */
    public PaymentQueryStateMachine(Context context, String tradeNo, int channelCode, CustomDialog dialog) {
        mContext = context;
        mTradeNo = tradeNo;
        mChannelCode = channelCode;
        mDialog = dialog;
    }

    public void setCallback(PaymentResultCallback callback) {
        mCallback = callback;
    }

    public void handleEvent(PaymentQueryEvent event) {
        switch (event) {
            case EVENT_AUTO_QUERY:
            case EVENT_MANUAL_QUERY:
                // a query already running answers for this one too
                if (mQuerying) {
                    return;
                }
                mQuerying = true;
                // Restarting at 0 gives a manual query after a timeout a full MAX_TRIES again.
                mTries = 0;
                showDialog();
                query();
                break;
            case EVENT_RESULT_DONE:
                finish();
                if (mCallback != null) {
                    mCallback.onRechargeSuccess(mBought);
                }
                break;
            case EVENT_RESULT_UNPAID:
            case EVENT_RESULT_PAID:
                // mTries was raised in query() before sending, so this counts tries already made:
                // the third answer sees 3 and stops.
                if (mTries < MAX_TRIES) {
                    mHandler.postDelayed(this::query, RETRY_DELAY_MS);
                    return;
                }
                finish();
                if (mCallback != null) {
                    // Only the final answer decides: unpaid on the last try is a pay timeout even
                    // if an earlier try saw paid.
                    if (event == PaymentQueryEvent.EVENT_RESULT_UNPAID) {
                        mCallback.onPayTimeOut();
                    } else {
                        mCallback.onRechargeTimeOut();
                    }
                }
                break;
            case EVENT_NETWORK_ERROR:
                finish();
                if (mCallback != null) {
                    mCallback.onInternetError();
                }
                break;
            default:
                break;
        }
    }

    private void query() {
        // Also guards the delayed retry, which may run after the round has ended or the Activity
        // has begun finishing.
        if (!mQuerying || isGone()) {
            return;
        }
        mTries++;
        ServiceFactory.create(PayOrderService.class).queryOrder(mTradeNo, mChannelCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    if (isGone()) {
                        return;
                    }
                    // A non-zero rescode counts as unpaid and is retried, not reported as a
                    // network error.
                    if (answer.getRescode() != 0 || answer.getState() == SvrPayOrderState.STATE_UNPAID) {
                        handleEvent(PaymentQueryEvent.EVENT_RESULT_UNPAID);
                    } else if (answer.getState() == SvrPayOrderState.STATE_DONE) {
                        mBought = answer.getBought();
                        handleEvent(PaymentQueryEvent.EVENT_RESULT_DONE);
                    } else {
                        // Any other state is taken as paid but not yet delivered.
                        handleEvent(PaymentQueryEvent.EVENT_RESULT_PAID);
                    }
                }, error -> {
                    // A failed request ends the round at once, with no further tries.
                    if (!isGone()) {
                        handleEvent(PaymentQueryEvent.EVENT_NETWORK_ERROR);
                    }
                });
    }

    private boolean isGone() {
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }

    private void showDialog() {
        if (mDialog != null && !mDialog.isShowing() && !isGone()) {
            mDialog.show();
        }
    }

    private void finish() {
        mQuerying = false;
        // A null token removes every pending runnable on this Handler, which cancels a scheduled
        // retry.
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
