package com.brirenix.hanju.ui.activity;

import com.brirenix.hanju.R;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity;
import com.brirenix.hanju.common.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Metadata;

@Metadata(d1 = {"\u0000@\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u000e\u001a\u00020\u000fH\u0002J\b\u0010\u0010\u001a\u00020\u0011H\u0002J\b\u0010\u0012\u001a\u00020\u0011H\u0002J\b\u0010\u0013\u001a\u00020\u0011H\u0002J\u0012\u0010\u0014\u001a\u00020\u00112\b\u0010\u0015\u001a\u0004\u0018\u00010\u0016H\u0014R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0007\u001a\u00020\bX\u0082.\u00a2\u0006\u0002\n\u0000R\u000e\u0010\t\u001a\u00020\nX\u0082.\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u000b\u001a\u00020\fX\u0082.\u00a2\u0006\u0002\n\u0000R\u000e\u0010\r\u001a\u00020\fX\u0082.\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u0017"}, d2 = {"Lcom/brirenix/hanju/ui/activity/CancelAccountNotifyActivity;", "Lcom/brirenix/hanju/app/BaseHJFragmentActivity;", "()V", "mAgree", "", "mAgreeIV", "Landroid/widget/ImageView;", "mBackRL", "Landroid/widget/RelativeLayout;", "mCancelAccountBtn", "Landroid/widget/Button;", "mNickTV", "Landroid/widget/TextView;", "mPolicyTV", "getHostURL", "", "initAgreeIVAndContinueButton", "", "initListener", "initView", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "app_hanjuBbcRelease"}, mv = {1, 1, 15})
public final class CancelAccountNotifyActivity extends com.brirenix.hanju.app.BaseHJFragmentActivity {
    private android.widget.RelativeLayout mBackRL;
    private android.widget.TextView mNickTV;
    private android.widget.ImageView mAgreeIV;
    private android.widget.TextView mPolicyTV;
    private android.widget.Button mCancelAccountBtn;
    private boolean mAgree = false;
    
    @java.lang.Override()
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account_notify);
        setImmerseLayout(findViewById(R.id.immerse_title_layout));
        initView();
        initListener();
    }
    
    private final void initView() {
        mBackRL = findViewById(R.id.topic_operate_back);
        mNickTV = findViewById(R.id.cancel_account_nick_tv);
        mAgreeIV = findViewById(R.id.cancel_account_agree_iv);
        mPolicyTV = findViewById(R.id.cancel_account_policy_tv);
        mCancelAccountBtn = findViewById(R.id.cancel_account_continue_btn);
        mNickTV.setText(UserSession.getNickName());
        SpannableStringBuilder builder = new SpannableStringBuilder(ResUtil.getString(R.string.cancel_account_agree_prefix));
        SpannableString policy = new SpannableString(ResUtil.getString(R.string.cancel_account_agreement));
        // clickable policy text that opens the cancel agreement page
        policy.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(widget.getContext(), SimpleWebViewActivity.class);
                intent.putExtra("web_type", 7);
                intent.putExtra("web_url", CancelAccountNotifyActivity.this.getHostURL() + "/api/common/cancel_agreement");
                CancelAccountNotifyActivity.this.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ColorUtils.getColor(R.color.cancel_account_policy_link));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 0, policy.length(), 33);
        builder.append(policy);
        mPolicyTV.setMovementMethod(LinkMovementMethod.getInstance());
        mPolicyTV.setText(builder);
        mPolicyTV.setHighlightColor(ColorUtils.getColor(R.color.dialog_shade_color));
        initAgreeIVAndContinueButton();
    }
    
    private final void initAgreeIVAndContinueButton() {
        mAgreeIV.setImageResource(mAgree ? R.mipmap.ic_cancel_account_agree_checked : R.mipmap.ic_cancel_account_agree_unchecked);
        mCancelAccountBtn.setEnabled(mAgree);
        mCancelAccountBtn.setBackgroundResource(mAgree ? R.drawable.bg_cancel_account_continue_enabled : R.drawable.bg_cancel_account_continue_disabled);
    }
    
    private final java.lang.String getHostURL() {
        return AppConfig.getInstance().getHost();
    }
    
    private final void initListener() {
        mBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                CancelAccountNotifyActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mAgreeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                CancelAccountNotifyActivity.this.mAgree = !CancelAccountNotifyActivity.this.mAgree;
                CancelAccountNotifyActivity.this.initAgreeIVAndContinueButton();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mCancelAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                CancelAccountNotifyActivity.this.startActi(CancelAccountReasonActivity.class);
                CancelAccountNotifyActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
