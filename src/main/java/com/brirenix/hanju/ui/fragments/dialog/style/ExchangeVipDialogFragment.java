/*
 * Shows a two-button confirmation dialog whose layout, title, confirm label and content come from
 * the arguments, with an optional colored range inside the content. onCreateView stores the
 * arguments in the bundle field and inflates the layout named by the "layout" key.
 * onActivityCreated, which runs afterwards, reads that stored Bundle to fill the views and wire
 * the buttons. Cancel sets mResultFromFrag to false and confirm sets it to true before safeDismiss
 * is called.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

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

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;


public final class ExchangeVipDialogFragment extends com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment {
    /**
     * The default layout, replaced in onCreateView when the arguments carry a "layout" id.
     */
    private int layoutId = R.layout.dialog_exchange_vip;
    private android.widget.TextView mTitleTV;
    private android.widget.TextView mContentTV;
    private android.widget.RelativeLayout mCancelTV;
    private android.widget.RelativeLayout mConfirmRL;
    private android.widget.TextView mConfirmTV;
    /**
     * Arguments captured in onCreateView. When the fragment has none, this is null: no text is
     * set, but the buttons are still wired.
     */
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
                // For example, content "Redeem 30 days" with start 7 and end 14 colors "30 days".
                // The range must lie within the content, with start not after end, or setSpan
                // throws. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
                // color.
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
        // The click target is the confirm container, not its label, so the whole button area
        // responds.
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
            // A caller may pass another layout, but it must hold all five exchange_vip ids, since
            // the views are used without null checks.
            layoutId = arguments.getInt("layout", R.layout.dialog_exchange_vip);
        }
        View view = inflater.inflate(layoutId, container, false);
        mTitleTV = view.findViewById(R.id.exchange_vip_title_tv);
        mContentTV = view.findViewById(R.id.exchange_vip_content_tv);
        mConfirmRL = view.findViewById(R.id.exchange_vip_confirm_rl);
        mConfirmTV = view.findViewById(R.id.exchange_vip_confirm_tv);
        // The cancel control is a RelativeLayout, despite its field name.
        mCancelTV = view.findViewById(R.id.exchange_vip_cancel_rl);
        return view;
    }
    
    public ExchangeVipDialogFragment() {
        super();
    }
}
