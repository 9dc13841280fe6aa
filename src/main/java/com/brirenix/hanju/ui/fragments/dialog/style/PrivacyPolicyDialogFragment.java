/*
 * Shows a privacy-consent dialog and records whether the user agreed. The body text starts as the
 * built-in Chinese text, is replaced by a "content" argument in onCreate, then by non-empty remote
 * config text in onActivityCreated, so remote text wins. onCreateView binds the views that
 * onActivityCreated later fills and wires, so it must run first. Two link spans in the detail line
 * open SimpleWebViewActivity with web_type 3 or 4. The close, refuse and agree buttons set
 * mResultFromFrag before dismissing; only agree sets it true.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity;
import com.brirenix.hanju.m.c.UrlConfig;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 隐私政策 弹窗
 *          标准对话框 的 自定义
 */
public final class PrivacyPolicyDialogFragment extends BaseDialogFragment {
    private TextView mAgreeTV;
    private RelativeLayout mCloseRL;
    private TextView mContentTV;
    private TextView mPolicyDetailTV;
    private TextView mUnAgreeTV;
    /**
     * Default body text, kept only when neither the fragment arguments nor the remote config
     * supply a replacement.
     */
    private String mContent = "感谢您选择韩剧TV App!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您" +
            "使用我们的产品前，请务必审慎阅读《用户服务协议》与《隐私政策》。\n1.为向您提供影视节目的浏览、内容" +
            "发布、评论互动等相关服务，我们会根据您使用服务的具体功能需要，收集必要的用户信息。\n2.为保障您的" +
            "账号与使用安全，您需要授权我们读取本机识别码；为了实现图片或视频的缓存和取用，降低流量消耗，您需" +
            "要授权我们读取存储权限。您有权拒绝或取消授权。\n3.未经您授权，我们不会与第三方共享或对外提供您的" +
            "信息。\n4.您可以访问、更正、删除您的个人信息，我们也提供注销账号和更正信息的渠道。\n如您同意以上" +
            "协议内容，请点击“同意并继续”，开始使用我们的产品和服务！\n";

    /**
     * The span covers startIndex up to the new end, so startIndex must equal the builder length
     * before the append. Example: a 10-char prefix and a 4-char link give the span [10, 14).
     * EXCLUSIVE_EXCLUSIVE keeps later appends from widening it. The link colour comes from
     * MyClickSpan.updateDrawState, not from a separate colour span.
     */
    private final void addColorSpanAndClickSpan(SpannableStringBuilder ss, int startIndex, String appendStr, int webType) {
        ss.append(appendStr);
        ss.setSpan(new MyClickSpan(webType), startIndex, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private final void initListener() {
        this.mCloseRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View it) {
                // Closing counts as not agreeing, like refuse, but logs no analytics event.
                mResultFromFrag = false;
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        });

        this.mUnAgreeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View it) {
                mResultFromFrag = false;
                safeDismiss();
                // The event's value is the localized refuse label, so reports depend on that
                // string resource.
                EventTracker.trackEvent(getContext(), "user_privacy_protocol_popup_button_clicked",
                        ResUtil.getStringValue(R.string.privacy_policy_refuse));
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        });

        this.mAgreeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View it) {
                // Only this path sets the result to true, and it does so before safeDismiss runs.
                mResultFromFrag = true;
                safeDismiss();
                EventTracker.trackEvent(getContext(), "user_privacy_protocol_popup_button_clicked",
                        ResUtil.getStringValue(R.string.privacy_policy_agree));
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        });
    }

    /**
     * Builds the text prefix + user agreement link + "and" text + privacy policy link + suffix.
     * Each link's start is taken from the builder length right before it is added.
     */
    private final void setPolicyDetailTV() {
        SpannableStringBuilder ss = new SpannableStringBuilder(ResUtil.getStringValue(R.string.privacy_policy_detail_prefix));
        int startIndex = ss.length();
        String linkText = ResUtil.getStringValue(R.string.user_agreement);
        // web_type 3 selects the user agreement page in SimpleWebViewActivity.
        this.addColorSpanAndClickSpan(ss, startIndex, linkText, 3);
        ss.append(ResUtil.getStringValue(R.string.privacy_policy_detail_and));
        startIndex = ss.length();
        linkText = ResUtil.getStringValue(R.string.privacy_policy);
        // web_type 4 selects the privacy policy page.
        this.addColorSpanAndClickSpan(ss, startIndex, linkText, 4);
        ss.append(ResUtil.getStringValue(R.string.privacy_policy_detail_suffix));

        this.mPolicyDetailTV.setText(ss);

        // Sets the colour drawn behind a link while it is pressed.
        this.mPolicyDetailTV.setHighlightColor(ColorUtils.getColor(R.color.dialog_shade_color));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DialogWindowHelper.INSTANCE.applyTheme(this, R.color.dialog_shade_color);

        // Lets long body text scroll inside the TextView instead of being cut off.
        this.mContentTV.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Without LinkMovementMethod, touches never reach the ClickableSpans and the links do
        // nothing.
        this.mPolicyDetailTV.setMovementMethod(LinkMovementMethod.getInstance());
        String content = UrlConfig.config.getPrivacyPolicy();
        // A null or empty config value keeps whatever text onCreate left in mContent.
        if (!TextUtils.isEmpty(content)) {
            this.mContent = content;
        }

        this.mContentTV.setText(this.mContent);
        this.setPolicyDetailTV();
        this.initListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_FRAME, R.style.HintDialogStyle);
        Bundle arguments = this.getArguments();
        // getArguments is null when the fragment was created without a bundle, and then the
        // built-in text stays.
        String content = arguments != null ? arguments.getString("content") : null;
        // keep the built-in text when no content was passed in
        if (content != null) {
            this.mContent = content;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy_policy, container, false);
        View child = view.findViewById(R.id.close_rl);
        // The casts assume these ids have these view types in dialog_privacy_policy; a mismatch
        // throws ClassCastException.
        this.mCloseRL = (RelativeLayout) child;
        child = view.findViewById(R.id.policy_content_tv);
        this.mContentTV = (TextView) child;
        child = view.findViewById(R.id.policy_detail_tv);
        this.mPolicyDetailTV = (TextView) child;
        child = view.findViewById(R.id.agree_tv);
        this.mAgreeTV = (TextView) child;
        child = view.findViewById(R.id.un_agree_tv);
        this.mUnAgreeTV = (TextView) child;
        return view;
    }

    /**
     * Declared as an inner (non-static) class so that onClick can call the enclosing fragment's
     * startActivity.
     */
    public final class MyClickSpan extends ClickableSpan {
        private int webType;

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Intent intent = new Intent();
            // The page to load is passed only as this integer extra, with no URL.
            intent.putExtra("web_type", this.webType);
            intent.setClass(widget.getContext(), SimpleWebViewActivity.class);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Draws the link in its own colour with no underline or shadow, which replaces the
            // default link look.
            ds.setColor(ColorUtils.getColor(R.color.privacy_policy_link));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }

        public MyClickSpan(int webType) {
            this.webType = webType;
        }
    }
}
