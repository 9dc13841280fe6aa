package com.brirenix.hanju.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.data.parse.SvrBoughtDetailBean;
import com.brirenix.hanju.stat.sensorsdata.SSDEvent;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.dialogs.CustomDialog;
import com.brirenix.hanju.ui.activity.VipPayActivity;
import com.brirenix.hanju.util.ImmerseHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class PaymentRealResultActivity extends BaseHJFragmentActivity implements PaymentQueryStateMachine.PaymentResultCallback, CoroutineScope {
    public static final String IntentExtraVar_OriginFrom = "origin_from";
    public static final PaymentRealResultActivity.Companion Companion = new PaymentRealResultActivity.Companion((DefaultConstructorMarker)null);
    private final CoroutineScope $$delegate_0 = CoroutineScopeKt.MainScope();
    private RelativeLayout mBackBtn;
    private TextView mTitle;
    private RelativeLayout mSuccessResultLayout;
    private TextView mSuccessAmountText;
    private TextView mSuccessTextLineOne;
    private TextView mSuccessTextLineTwo;
    private TextView mSuccessTextLineThree;
    private TextView mStartVipBtn;
    private RelativeLayout mDoingResultLayout;
    private TextView mDoingRefreshBtn;
    private RelativeLayout mNoInternetLayout;
    private PaymentQueryStateMachine mQueryStateMachine;
    private CustomDialog mDialog;
    private SSDEvent mEvent;
    private String mTradeNoString = "";
    private int mChannelCode = -1;
    private String mPid = "";
    // 1 once the successful recharge result is shown; back then opens the VIP page
    private int mResultType;
    private boolean hasSentStatSuccessEvent;

    private final String getMOriginFrom() {
        String originFrom;
        lookup: {
            Intent intent = this.getIntent();
            if(intent != null) {
                String extra = intent.getStringExtra("origin_from");
                if(extra != null) {
                    originFrom = extra;
                    break lookup;
                }
            }

            originFrom = "PayResult-fromUnknown";
        }

        return originFrom;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_payment_real_result);
        ImmerseHelper.INSTANCE.setStatusBarColor(this, R.drawable.status_bar_white_bg);
        this.init();
        this.initSSDEvent();
        this.findView();
        this.setDoingLayout();
    }

    private final void init() {
        CustomDialog dialog = (new CustomDialog.Builder(this)).create();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "CustomDialog.Builder(this).create()");
        this.mDialog = dialog;
        String tradeNoExtra = this.getIntent().getStringExtra("product_trade_number");
        String tradeNo;
        if(tradeNoExtra != null) {
            tradeNo = tradeNoExtra;
        } else {
            tradeNo = "";
        }

        this.mTradeNoString = tradeNo;
        this.mChannelCode = this.getIntent().getIntExtra("pay_channel_code", -1);
        String tradeNoString = this.mTradeNoString;
        int channelCode = this.mChannelCode;
        CustomDialog queryDialog = this.mDialog;
        if(queryDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        }

        this.mQueryStateMachine = new PaymentQueryStateMachine(this, tradeNoString, channelCode, queryDialog);
        PaymentQueryStateMachine stateMachine = this.mQueryStateMachine;
        if(stateMachine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mQueryStateMachine");
        }

        stateMachine.setCallback((PaymentQueryStateMachine.PaymentResultCallback)this);
        stateMachine = this.mQueryStateMachine;
        if(stateMachine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mQueryStateMachine");
        }

        stateMachine.handleEvent(PaymentQueryEvent.EVENT_AUTO_QUERY);
    }

    public void onBackPressed() {
        if(this.mResultType == 1) {
            this.jumpToMyCard();
        } else {
            super.onBackPressed();
        }

    }

    private final void setDoingLayout() {
        RelativeLayout layout = this.mDoingResultLayout;
        if(layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDoingResultLayout");
        }

        layout.setVisibility(View.VISIBLE);
        TextView title = this.mTitle;
        if(title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitle");
        }

        title.setText((CharSequence)ResUtil.getString(R.string.payment_result_doing_title));
        layout = this.mSuccessResultLayout;
        if(layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSuccessResultLayout");
        }

        layout.setVisibility(View.GONE);
        layout = this.mNoInternetLayout;
        if(layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNoInternetLayout");
        }

        layout.setVisibility(View.GONE);
    }

    public void onRechargeSuccess(SvrBoughtDetailBean bought) {
        this.setSuccessLayout(bought);
    }

    public void onRechargeTimeOut() {
        SSDEvent event = this.mEvent;
        if(event == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEvent");
        }

        event.put("success", Boolean.valueOf(false));
        event.put("err", "充值结果请求超时");
        event.send();
        EventTracker.track(this, "vnjoy_buy_failed", "充值结果请求超时");
        ToastUtils2.show(ResUtil.getString(R.string.payment_result_recharge_timeout));
    }

    public void onPayTimeOut() {
        SSDEvent event = this.mEvent;
        if(event == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEvent");
        }

        event.put("success", Boolean.valueOf(false));
        event.put("err", "支付结果请求超时");
        event.send();
        EventTracker.track(this, "vnjoy_buy_failed", "支付结果请求超时");
        ToastUtils2.show(ResUtil.getString(R.string.payment_result_pay_timeout));
    }

    public void onInternetError() {
        this.setNetworkErrorLayout();
        SSDEvent event = this.mEvent;
        if(event == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEvent");
        }

        event.put("success", Boolean.valueOf(false));
        event.put("err", "请求结果网络断开");
        event.send();
        EventTracker.track(this, "vnjoy_buy_failed", "网络断开");
    }

    private final void setNetworkErrorLayout() {
        RelativeLayout layout = this.mNoInternetLayout;
        if(layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNoInternetLayout");
        }

        layout.setVisibility(View.VISIBLE);
        TextView title = this.mTitle;
        if(title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitle");
        }

        title.setVisibility(View.GONE);
        layout = this.mDoingResultLayout;
        if(layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDoingResultLayout");
        }

        layout.setVisibility(View.GONE);
        layout = this.mSuccessResultLayout;
        if(layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSuccessResultLayout");
        }

        layout.setVisibility(View.GONE);
    }

    private final void setSuccessLayout(SvrBoughtDetailBean rechargeResult) {
        RelativeLayout layout = this.mSuccessResultLayout;
        if(layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSuccessResultLayout");
        }

        layout.setVisibility(View.VISIBLE);
        TextView textView = this.mTitle;
        if(textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitle");
        }

        textView.setText((CharSequence)ResUtil.getString(R.string.payment_result_success_title));
        layout = this.mDoingResultLayout;
        if(layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDoingResultLayout");
        }

        layout.setVisibility(View.GONE);
        layout = this.mNoInternetLayout;
        if(layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNoInternetLayout");
        }

        layout.setVisibility(View.GONE);
        textView = this.mSuccessAmountText;
        if(textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSuccessAmountText");
        }

        Object payAmount;
        if(rechargeResult != null) {
            payAmount = rechargeResult.getPayAmount();
        } else {
            payAmount = null;
        }

        String text = this.getString(R.string.payment_result_amount, payAmount);
        textView.setText((CharSequence)text);
        textView = this.mSuccessTextLineOne;
        if(textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSuccessTextLineOne");
        }

        Object productTitle;
        if(rechargeResult != null) {
            productTitle = rechargeResult.getTitle();
        } else {
            productTitle = null;
        }

        text = this.getString(R.string.payment_result_product, productTitle);
        textView.setText((CharSequence)text);
        if(rechargeResult != null) {
            TextView lineTwo = this.mSuccessTextLineTwo;
            if(lineTwo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSuccessTextLineTwo");
            }

            text = this.getString(R.string.payment_result_expire, NumberFormatter.format(rechargeResult.getExpectExpire()));
            lineTwo.setText((CharSequence)text);
        }

        textView = this.mSuccessTextLineThree;
        if(textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSuccessTextLineThree");
        }

        if(rechargeResult != null) {
            text = rechargeResult.getAutoRenewalInfo();
        } else {
            text = null;
        }

        textView.setText((CharSequence)text);
        this.mResultType = 1;
        this.trySendStatSuccessEvent();
    }

    private final void findView() {
        View view = this.findViewById(R.id.vip_result_back_rl);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.vip_result_back_rl)");
        this.mBackBtn = (RelativeLayout)view;
        RelativeLayout backBtn = this.mBackBtn;
        if(backBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBackBtn");
        }

        backBtn.setOnClickListener((OnClickListener)(new OnClickListener() {
            @SensorsDataInstrumented
            public final void onClick(View clicked) {
                PaymentRealResultActivity.this.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked);
            }
        }));
        view = this.findViewById(R.id.vip_result_title);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.vip_result_title)");
        this.mTitle = (TextView)view;
        view = this.findViewById(R.id.result_success_rl);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.result_success_rl)");
        this.mSuccessResultLayout = (RelativeLayout)view;
        view = this.findViewById(R.id.pay_amount_text);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.pay_amount_text)");
        this.mSuccessAmountText = (TextView)view;
        view = this.findViewById(R.id.pay_result_explain_text_1);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.pay_result_explain_text_1)");
        this.mSuccessTextLineOne = (TextView)view;
        view = this.findViewById(R.id.pay_result_explain_text_2);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.pay_result_explain_text_2)");
        this.mSuccessTextLineTwo = (TextView)view;
        view = this.findViewById(R.id.pay_result_explain_text_3);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.pay_result_explain_text_3)");
        this.mSuccessTextLineThree = (TextView)view;
        view = this.findViewById(R.id.back_to_pay_btn);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.back_to_pay_btn)");
        this.mStartVipBtn = (TextView)view;
        TextView startVipBtn = this.mStartVipBtn;
        if(startVipBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStartVipBtn");
        }

        startVipBtn.setOnClickListener((OnClickListener)(new OnClickListener() {
            @SensorsDataInstrumented
            public final void onClick(View clicked) {
                PaymentRealResultActivity.this.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked);
            }
        }));
        view = this.findViewById(R.id.result_doing_rl);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.result_doing_rl)");
        this.mDoingResultLayout = (RelativeLayout)view;
        view = this.findViewById(R.id.result_doing_button);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.result_doing_button)");
        this.mDoingRefreshBtn = (TextView)view;
        TextView refreshBtn = this.mDoingRefreshBtn;
        if(refreshBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDoingRefreshBtn");
        }

        refreshBtn.setOnClickListener((OnClickListener)(new OnClickListener() {
            @SensorsDataInstrumented
            public final void onClick(View clicked) {
                PaymentRealResultActivity.access$getMQueryStateMachine$p(PaymentRealResultActivity.this).handleEvent(PaymentQueryEvent.EVENT_MANUAL_QUERY);
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked);
            }
        }));
        view = this.findViewById(R.id.result_no_internet_rl);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.result_no_internet_rl)");
        this.mNoInternetLayout = (RelativeLayout)view;
    }

    private final void initSSDEvent() {
        String pid = this.getIntent().getStringExtra("pay_pid");
        if(pid == null) {
            pid = "";
        }

        this.mPid = pid;
        String channel = "微信";
        if(this.mChannelCode == 1001) {
            channel = "支付宝";
        }

        SSDEvent event = SSDEvent.Create("vnjoy_pay_initiate");
        event.put("source", this.getMOriginFrom());
        event.put("pid", this.mPid);
        event.put("pay_channel", channel);
        Intrinsics.checkExpressionValueIsNotNull(event, "SSDEvent.Create(SSDEvent\u2026ames.pay_channel,channel)");
        this.mEvent = event;
    }

    private final void jumpToMyCard() {
        Intent intent = new Intent((Context)this, VipPayActivity.class);
        intent.putExtra("origin_from", "downstream:结果页");
        this.startActivity(intent);
    }

    // Reports the successful purchase only once per screen
    private final void trySendStatSuccessEvent() {
        synchronized(this) {
            if(!this.hasSentStatSuccessEvent) {
                SSDEvent event = this.mEvent;
                if(event == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mEvent");
                }

                event.put("success", Boolean.valueOf(true));
                event.put("err", "");
                event.send();
                EventTracker.track(this, "vnjoy_buy_success", this.getMOriginFrom());
                this.hasSentStatSuccessEvent = true;
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        CoroutineScopeKt.cancel((CoroutineScope)this, (CancellationException)null);
    }

    public CoroutineContext getCoroutineContext() {
        return this.$$delegate_0.getCoroutineContext();
    }

    public static final PaymentQueryStateMachine access$getMQueryStateMachine$p(PaymentRealResultActivity $this) {
        PaymentQueryStateMachine stateMachine = $this.mQueryStateMachine;
        if(stateMachine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mQueryStateMachine");
        }

        return stateMachine;
    }

    public static final void access$setMQueryStateMachine$p(PaymentRealResultActivity $this, PaymentQueryStateMachine stateMachine) {
        $this.mQueryStateMachine = stateMachine;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
