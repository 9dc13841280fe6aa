/*
 * A notice dialog takes its title, content, button style and button labels from the argument
 * bundle. Style 1 shows a single acknowledge row; style 2 shows cancel and confirm. Every button
 * dismisses the dialog. Only confirm first sets the inherited mResultFromFrag flag to true.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class NotifyDialogFragment extends BaseDialogFragment {

    private TextView mTitleTV;
    private TextView mContentTV;
    private RelativeLayout mOneButtonRL;
    private TextView mKnowTV;
    private RelativeLayout mTwoButtonRL;
    private TextView mCancelTV;
    private TextView mOKTV;

    /**
     * 按钮样式 1 : 一个显示“我知道了”的按钮
     * 按钮样式 2 : 两个按钮：“取消”，“确定”
     */
    private int mButtonStyle = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_dialog_notify, container, false);
        mTitleTV = view.findViewById(R.id.notify_title_tv);
        mContentTV = view.findViewById(R.id.content_tv);
        mOneButtonRL = view.findViewById(R.id.one_button_rl);
        mKnowTV = view.findViewById(R.id.know_tv);
        mTwoButtonRL = view.findViewById(R.id.two_button_rl);
        mCancelTV = view.findViewById(R.id.cancel_tv);
        mOKTV = view.findViewById(R.id.ok_tv);

        return view;
    }

    @StyleRes
    protected int getThemeStyle() {
        return R.style.audio_rate_dialog_style;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DialogWindowHelper.DialogThemeHelper.applyTheme(this,
                R.color.dialog_session_overshadow);

        Bundle bundle = getArguments();
        if (null != bundle) {
            // Empty or missing strings leave the layout's default text in place. The same rule
            // applies to each label below.
            if (!TextUtils.isEmpty(bundle.getString("title"))) {
                mTitleTV.setText(bundle.getString("title"));
            }
            if (!TextUtils.isEmpty(bundle.getString("content"))) {
                mContentTV.setText(bundle.getString("content"));
            }
            // A style of 0 or a missing style keeps the default of 1. Any other number replaces
            // it, and a value other than 1 or 2 leaves both button rows hidden in setStyle.
            if (bundle.getInt("style", 0) != 0) {
                mButtonStyle = bundle.getInt("style", 0);
            }
            if (!TextUtils.isEmpty(bundle.getString("cancelTitle"))) {
                mCancelTV.setText(bundle.getString("cancelTitle"));
            }
            if (!TextUtils.isEmpty(bundle.getString("confirmTitle"))) {
                mOKTV.setText(bundle.getString("confirmTitle"));
            }
            if (!TextUtils.isEmpty(bundle.getString("iKnowTitle"))) {
                mKnowTV.setText(bundle.getString("iKnowTitle"));
            }
        }

        setStyle();

        mKnowTV.setOnClickListener(v -> {
            safeDismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mCancelTV.setOnClickListener(v -> {
            safeDismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mOKTV.setOnClickListener(v -> {
            // Set before safeDismiss, so the flag is already true when dismissal is handled.
            mResultFromFrag = true;
            safeDismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates a frameless dialog using the theme from getThemeStyle.
        setStyle(STYLE_NO_FRAME, getThemeStyle());
    }

    /**
     * For style 1 or 2, exactly one button row is visible and the other is removed from layout.
     */
    private void setStyle() {
        mOneButtonRL.setVisibility(mButtonStyle == 1 ? View.VISIBLE : View.GONE);
        mTwoButtonRL.setVisibility(mButtonStyle == 2 ? View.VISIBLE : View.GONE);
    }
}
