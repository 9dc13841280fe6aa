/*
 * Shows the account-cancellation notice screen, where the user must tick an agreement box before
 * continuing. The agree flag starts false, and initAgreeIVAndContinueButton keeps the checkbox
 * icon and the continue button in step with it. It runs once during setup and again on each tap of
 * the checkbox. The policy sentence ends in a tappable link that opens the cancel agreement page
 * in a web view built from the configured host. Continuing opens the cancellation reason screen
 * and closes this one.
 */
package com.brirenix.hanju.ui.activity;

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

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity;
import com.brirenix.hanju.common.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;


public final class CancelAccountNotifyActivity extends com.brirenix.hanju.app.BaseHJFragmentActivity {
    private android.widget.RelativeLayout mBackRL;
    private android.widget.TextView mNickTV;
    private android.widget.ImageView mAgreeIV;
    private android.widget.TextView mPolicyTV;
    private android.widget.Button mCancelAccountBtn;
    /**
     * Single source for both the checkbox icon and whether the continue button works; it is
     * changed only by the checkbox click handler.
     */
    private boolean mAgree = false;
    
    @java.lang.Override()
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account_notify);
        setImmerseLayout(findViewById(R.id.immerse_title_layout));
        // Views must be looked up in initView before initListener attaches click handlers to them.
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
        // Prefix text and link text are kept as separate spans so that only the appended agreement
        // part can be tapped.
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
                // The URL is the configured host plus a fixed path, so it follows whatever host
                // AppConfig returns.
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
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not respond.
        mPolicyTV.setMovementMethod(LinkMovementMethod.getInstance());
        mPolicyTV.setText(builder);
        // Sets the colour shown behind the link while it is being pressed.
        mPolicyTV.setHighlightColor(ColorUtils.getColor(R.color.dialog_shade_color));
        initAgreeIVAndContinueButton();
    }
    
    /**
     * Derives three UI states from mAgree: with false the icon is unchecked, the button is
     * disabled and the disabled background is shown, and with true all three flip.
     */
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
                // Flips the flag and then redraws right away, so a second tap undoes the first
                // one.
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
                // Finishing after starting the reason screen means Back from that screen does not
                // return to this notice.
                CancelAccountNotifyActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
