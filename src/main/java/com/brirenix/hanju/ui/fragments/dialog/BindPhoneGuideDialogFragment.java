/*
 * Shows a dialog with three actions about binding a phone number. onCreate reads a
 * SvrChangePhoneInfo from the "changePhoneInfo" argument, and onCreateView inflates the layout and
 * finds the three views. onActivityCreated, which must come after those lookups, sets their click
 * listeners. Each click stores a PhoneChangeResult in mResultFromFrag: code 1 for the close area,
 * 2 for the change view, 3 for the continue view, each with the same info. It then calls
 * safeDismiss and reports the click to the analytics helper.
 */
package com.brirenix.hanju.ui.fragments.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.PhoneChangeResult;
import com.brirenix.hanju.model2.data.parse.SvrChangePhoneInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;

public final class BindPhoneGuideDialogFragment extends com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment {
    private com.brirenix.hanju.model2.data.parse.SvrChangePhoneInfo mSvrChangePhoneInfo;
    private android.widget.RelativeLayout mCloseRL;
    private android.widget.TextView mChangeTV;
    private android.widget.TextView mContinueTV;

    @java.lang.Override()
    public void onCreate(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built.
        setStyle(2, R.style.HintDialogStyle);
        Bundle arguments = getArguments();
        Serializable changePhoneInfo;
        if (arguments != null) {
            changePhoneInfo = arguments.getSerializable("changePhoneInfo");
        } else {
            changePhoneInfo = null;
        }
        // A missing key or a value of another type gives null rather than a ClassCastException. So
        // the info may be null, and it is passed unchanged into every result.
        mSvrChangePhoneInfo = (SvrChangePhoneInfo) (!(changePhoneInfo instanceof SvrChangePhoneInfo) ? null : changePhoneInfo);
    }

    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public android.view.View onCreateView(@org.jetbrains.annotations.NotNull()
    android.view.LayoutInflater inflater, @org.jetbrains.annotations.Nullable()
    android.view.ViewGroup container, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        View view = inflater.inflate(R.layout.dialog_bind_phone_guide, container, false);
        // R.id.bind_phone_guide_close_rl
        mCloseRL = (RelativeLayout) view.findViewById(R.id.bind_phone_guide_close_rl);
        // R.id.change_bind_phone_tv
        mChangeTV = (TextView) view.findViewById(R.id.change_bind_phone_tv);
        // R.id.continue_bind_phone_tv
        mContinueTV = (TextView) view.findViewById(R.id.continue_bind_phone_tv);
        return view;
    }

    @java.lang.Override()
    public void onActivityCreated(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DialogColorHelper.INSTANCE.applyColor(this, R.color.dialog_shade_color);
        mCloseRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                // The result is stored before dismissing, so it is already in place when the
                // dialog closes.
                mResultFromFrag = new PhoneChangeResult(1, mSvrChangePhoneInfo);
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mChangeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                mResultFromFrag = new PhoneChangeResult(2, mSvrChangePhoneInfo);
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mContinueTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                mResultFromFrag = new PhoneChangeResult(3, mSvrChangePhoneInfo);
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


}
