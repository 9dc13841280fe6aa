/*
 * Shows a full-screen dialog that tells a user their VIP level, or shows a free-user hint when
 * they are not an active VIP. onCreate reads the level, VIP type, VIP status and a grade-detail
 * URL from the fragment arguments. onCreateView inflates the layout and binds four text views.
 * onActivityCreated then fills the texts and sets the click listeners, so it relies on both
 * earlier steps having run. One active-VIP test (type not 0 and status 1) chooses both the texts
 * and the strategy link's target: the grade-detail web page or the VIP payment screen.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.activity.VipPayActivity;
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class VipLevelNotifyDialogFragment extends BaseDialogFragment {
    private TextView mCancelTV;
    private TextView mHintTV;
    private int mLevel;
    private TextView mTitleTV;
    private TextView mUpgradeStrategyTV;
    private int mVipType;
    /**
     * Defaults to 1, matching the argument default, so a missing status counts as active whenever
     * a non-zero type is given.
     */
    private int mVipStatus = 1;
    /**
     * Empty unless the arguments carry a grade-detail URL, and never null after onCreate because a
     * null argument is replaced by an empty string.
     */
    private String mVnjoyGradeDetail = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DialogFragmentAligner.alignFullScreen(this);
        // Active VIP: show the current level; otherwise show the free-user hint
        if(mVipType != 0 && mVipStatus == 1){
            // Each bound view is checked before use; a null field means onCreateView has not run
            // yet, and the check throws an uninitialized-property exception rather than a
            // null-pointer one.
            TextView titleView = mTitleTV;
            if (titleView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTitleTV");
                throw null;
            }
            // The level is put into the title format, so for level 3 the title shows 3 in place of
            // the format's single placeholder.
            String format = ResUtil.getStringValue(R.string.vip_level_hint_title);
            Intrinsics.checkNotNullExpressionValue((Object) format, "ResUtil.getStringValue(R\u2026ing.vip_level_hint_title)");
            Object[] args = new Object[1];
            args[0] = Integer.valueOf(mLevel);
            String text = String.format(format, Arrays.copyOf(args, args.length));
            Intrinsics.checkNotNullExpressionValue((Object) text, "java.lang.String.format(format, *args)");
            titleView.setText(text);

            TextView hintView = mHintTV;
            if (hintView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHintTV");
                throw null;
            }
            String hintFormat = ResUtil.getStringValue(R.string.vip_level_hint);
            Intrinsics.checkNotNullExpressionValue((Object) hintFormat, "ResUtil.getStringValue(R.string.vip_level_hint)");
            Object[] hintArgs = new Object[1];
            hintArgs[0] = Integer.valueOf(mLevel);
            String hintText = String.format(hintFormat, Arrays.copyOf(hintArgs, hintArgs.length));
            Intrinsics.checkNotNullExpressionValue((Object) hintText, "java.lang.String.format(format, *args)");
            hintView.setText(hintText);

            TextView strategyView = mUpgradeStrategyTV;
            if (strategyView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUpgradeStrategyTV");
                throw null;
            }
            // Active VIPs get a strategy text whose click opens the grade-detail page.
            strategyView.setText(ResUtil.getStringValue(R.string.vip_mengxinhuiyuan));
        }else {
            TextView titleView = mTitleTV;
            if (titleView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTitleTV");
                throw null;
            }
            titleView.setText(ResUtil.getStringValue(R.string.vip_free_hint_title));
            TextView hintView = mHintTV;
            if (hintView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHintTV");
                throw null;
            }
            hintView.setText(ResUtil.getStringValue(R.string.vip_free_hint));
            TextView strategyView = mUpgradeStrategyTV;
            if (strategyView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUpgradeStrategyTV");
                throw null;
            }
            // Free users get a strategy text whose click opens the payment screen.
            strategyView.setText(ResUtil.getStringValue(R.string.vip_st_txt));
        }
        TextView cancelView = mCancelTV;
        if (cancelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCancelTV");
            throw null;
        }
        // Cancel only closes the dialog, and the click is then reported to the Sensors Data
        // tracker.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        TextView strategyView = mUpgradeStrategyTV;
        if (strategyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUpgradeStrategyTV");
            throw null;
        }
        strategyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                // Re-tests the same fields as the setup, and the shown code writes them only in
                // onCreate, so the link target matches the text that was shown.
                if(mVipType != 0 && mVipStatus == 1) {
                    Intent intent = new Intent(getContext(), SimpleWebViewActivity.class);
                    // The web_type and web_url extras tell SimpleWebViewActivity what to load;
                    // with no grade-detail argument the URL is an empty string.
                    intent.putExtra("web_type", 6);
                    intent.putExtra("web_url", mVnjoyGradeDetail);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getContext(), VipPayActivity.class);
                    // Passes an origin string to the payment screen under the origin_from key.
                    intent.putExtra("origin_from", "弹幕发送");
                    startActivity(intent);
                }
                // The dialog closes after either navigation, so returning from the opened screen
                // does not show it again.
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.MyDialogFragmentTheme);
        Bundle arguments = getArguments();
        // Missing arguments give level 0, type 0 and status 1; with type 0 the free-user branch is
        // taken, so a dialog created with no arguments shows the free hint.
        mLevel = arguments != null ? arguments.getInt("level", 0) : 0;
        mVipType = arguments != null ? arguments.getInt("vip_type", 0) : 0;
        mVipStatus = arguments != null?arguments.getInt("vip_status", 1):1;
        String gradeDetailUrl;
        // getString with a default can still return null when the key holds an explicit null, so
        // the result is checked and replaced with an empty string.
        if (arguments == null || (gradeDetailUrl = arguments.getString("vnjoyGradeDetail", "")) == null){
            gradeDetailUrl = "";
        }
        mVnjoyGradeDetail = gradeDetailUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated without attaching, because the dialog framework adds the returned root itself.
        View root = inflater.inflate(R.layout.fragment_vip_level_notify, container, false);
        // Each lookup is checked for null, so a layout missing one of these ids fails here instead
        // of later, when the texts are set.
        View titleView = root.findViewById(R.id.vip_level_hint_title_tv);
        Intrinsics.checkNotNullExpressionValue(titleView, "view.findViewById(R.id.vip_level_hint_title_tv)");
        this.mTitleTV = (TextView) titleView;
        View hintView = root.findViewById(R.id.vip_level_hint_tv);
        Intrinsics.checkNotNullExpressionValue(hintView, "view.findViewById(R.id.vip_level_hint_tv)");
        this.mHintTV = (TextView) hintView;
        View cancelView = root.findViewById(R.id.vip_cancel_tv);
        Intrinsics.checkNotNullExpressionValue(cancelView, "view.findViewById(R.id.vip_cancel_tv)");
        this.mCancelTV = (TextView) cancelView;
        View strategyView = root.findViewById(R.id.vip_upgrade_strategy_tv);
        Intrinsics.checkNotNullExpressionValue(strategyView, "view.findViewById(R.id.vip_upgrade_strategy_tv)");
        this.mUpgradeStrategyTV = (TextView) strategyView;
        return root;
    }
}
