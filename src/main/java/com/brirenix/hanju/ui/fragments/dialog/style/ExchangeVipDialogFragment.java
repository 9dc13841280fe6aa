package com.brirenix.hanju.ui.fragments.dialog.style;

import com.brirenix.hanju.R;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.brirenix.hanju.common.ColorUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Metadata;

@Metadata(d1 = {"\0B\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0011\u001a\u00020\u00122\b\u0010\u0013\u001a\u0004\u0018\u00010\u0004H\u0016J\u0012\u0010\u0014\u001a\u00020\u00122\b\u0010\u0013\u001a\u0004\u0018\u00010\u0004H\u0016J&\u0010\u0015\u001a\u0004\u0018\u00010\u00162\u0006\u0010\u0017\u001a\u00020\u00182\b\u0010\u0019\u001a\u0004\u0018\u00010\u001a2\b\u0010\u0013\u001a\u0004\u0018\u00010\u0004H\u0016R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\bX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u000bX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u000bX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000bX\u0082.\u00a2\u0006\u0002\n\0R\u0014\u0010\u000e\u001a\u00020\u00068EX\u0084\u0004\u00a2\u0006\u0006\u001a\u0004\b\u000f\u0010\u0010\u00a8\u0006\u001b"}, d2 = {"Lcom/brirenix/hanju/ui/fragments/dialog/style/ExchangeVipDialogFragment;", "Lcom/brirenix/hanju/ui/fragments/dialog/style/BaseDialogFragment;", "()V", "bundle", "Landroid/os/Bundle;", "layoutId", "", "mCancelTV", "Landroid/widget/RelativeLayout;", "mConfirmRL", "mConfirmTV", "Landroid/widget/TextView;", "mContentTV", "mTitleTV", "themeStyle", "getThemeStyle", "()I", "onActivityCreated", "", "savedInstanceState", "onCreate", "onCreateView", "Landroid/view/View;", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "app_hanjuBbcRelease"}, mv = {1, 1, 15})
public final class ExchangeVipDialogFragment extends com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment {
    private int layoutId = R.layout.dialog_exchange_vip;
    private android.widget.TextView mTitleTV;
    private android.widget.TextView mContentTV;
    private android.widget.RelativeLayout mCancelTV;
    private android.widget.RelativeLayout mConfirmRL;
    private android.widget.TextView mConfirmTV;
    private android.os.Bundle bundle;
    
    @StyleRes
    protected final int getThemeStyle() {
        return R.style.HintDialogStyle;
    }
    
    @java.lang.Override()
    public void onActivityCreated(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = this.bundle;
        if (arguments != null) {
            mTitleTV.setText(arguments.getString("title"));
            mConfirmTV.setText(arguments.getString("confirm"));
            java.lang.String content = arguments.getString("content");
            int colorStart = arguments.getInt("contentColorStart", 0);
            int colorEnd = arguments.getInt("contentColorEnd", 0);
            // Highlights the given range of the content text when one is passed
            if (content != null && colorEnd > 0) {
                SpannableString spannable = new SpannableString(content);
                spannable.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.privacy_policy_link)), colorStart, colorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mContentTV.setText(spannable);
            } else {
                mContentTV.setText(content);
            }
        }
        mCancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mResultFromFrag = false;
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mConfirmRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mResultFromFrag = true;
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    @java.lang.Override()
    public void onCreate(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_FRAME, getThemeStyle());
    }
    
    @java.lang.Override()
    public android.view.View onCreateView(@org.jetbrains.annotations.NotNull()
    android.view.LayoutInflater inflater, @org.jetbrains.annotations.Nullable()
    android.view.ViewGroup container, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        this.bundle = getArguments();
        Bundle arguments = this.bundle;
        if (arguments != null) {
            layoutId = arguments.getInt("layout", R.layout.dialog_exchange_vip);
        }
        View view = inflater.inflate(layoutId, container, false);
        mTitleTV = (TextView) view.findViewById(R.id.exchange_vip_title_tv);
        mContentTV = (TextView) view.findViewById(R.id.exchange_vip_content_tv);
        mConfirmRL = (RelativeLayout) view.findViewById(R.id.exchange_vip_confirm_rl);
        mConfirmTV = (TextView) view.findViewById(R.id.exchange_vip_confirm_tv);
        mCancelTV = (RelativeLayout) view.findViewById(R.id.exchange_vip_cancel_rl);
        return view;
    }
    
    public ExchangeVipDialogFragment() {
        super();
    }
}
