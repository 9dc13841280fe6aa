/*
 * Shows a modal hint dialog whose title, cancel label, confirm label and optional close button
 * come from the arguments Bundle. ArgsFactory (exposed as Companion) writes four keys, and
 * onCreate reads them back into fields, turning missing strings into empty text. onCreateView then
 * looks up the views, and onActivityCreated, which runs after both, pushes the stored text into
 * them and wires the clicks. Close and cancel set mResultFromFrag to false and confirm sets it to
 * true before safeDismiss is called. The back key and touches outside the window cannot close it.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;


/**
 * Description:自定义提示DialogFragment，
 * 通用型弹窗，可传入内容定制，目前支持：标题内容和是/否按钮。
 * mShowCloseBtn为true则显示"X"关闭按钮，为false则无显示.
 */
public final class CustomHintDialogFragment extends com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment implements android.content.DialogInterface.OnKeyListener {
    /**
     * Label fields start empty and stay empty when a key is absent, so setText never receives
     * null.
     */
    private java.lang.String mTitleContent = "";
    private java.lang.String mCancelContent = "";
    private java.lang.String mConfirmContent = "";
    /**
     * False unless the arguments set show_close_btn to true.
     */
    private boolean mShowCloseBtn;
    /**
     * View references are filled in onCreateView and are null when the layout lacks an id, which
     * is why onActivityCreated checks each one before use.
     */
    private android.widget.RelativeLayout mCloseRL;
    private android.widget.TextView mTitleTV;
    private android.widget.TextView mCancelTV;
    private android.widget.TextView mConfirmTV;
    /**
     * A shared, stateless builder for the arguments; its private constructor makes this the only
     * instance.
     */
    public static final com.brirenix.hanju.ui.fragments.dialog.style.CustomHintDialogFragment.ArgsFactory Companion = new ArgsFactory();
    
    @java.lang.Override()
    public void onActivityCreated(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DialogWindowHelper.DialogThemeHelper.applyWindowColor(this, R.color.dialog_shade_color);
        // INVISIBLE, rather than GONE, hides the close button but keeps its space in the layout.
        if (mShowCloseBtn) {
            if (mCloseRL != null) {
                mCloseRL.setVisibility(View.VISIBLE);
            }
        } else {
            if (mCloseRL != null) {
                mCloseRL.setVisibility(View.INVISIBLE);
            }
        }
        if (mTitleTV != null) {
            mTitleTV.setText(mTitleContent);
        }
        if (mCancelTV != null) {
            mCancelTV.setText(mCancelContent);
        }
        if (mConfirmTV != null) {
            mConfirmTV.setText(mConfirmContent);
        }
        if (mCloseRL != null) {
            mCloseRL.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Close counts as a negative answer, the same as cancel.
                    mResultFromFrag = false;
                    safeDismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (mCancelTV != null) {
            mCancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mResultFromFrag = false;
                    safeDismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (mConfirmTV != null) {
            mConfirmTV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Only the confirm label reports a positive result.
                    mResultFromFrag = true;
                    safeDismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Key events reach onKey only through this registration; outside touches are blocked
            // separately just below.
            dialog.setOnKeyListener(this);
        }
        Dialog currentDialog = getDialog();
        if (currentDialog != null) {
            currentDialog.setCanceledOnTouchOutside(false);
        }
    }
    
    @java.lang.Override()
    public void onCreate(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, or it has no effect.
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_FRAME, R.style.HintDialogStyle);
        Bundle arguments = getArguments();
        // Each key is read behind a null check on the Bundle, so a fragment created without
        // arguments shows empty labels and no close button.
        java.lang.String titleContent = arguments != null ? arguments.getString("title_content") : null;
        mTitleContent = titleContent != null ? titleContent : "";
        java.lang.String cancelContent = arguments != null ? getArguments().getString("cancel_content") : null;
        if (arguments == null) {
            cancelContent = null;
        }
        mCancelContent = cancelContent != null ? cancelContent : "";
        java.lang.String confirmContent = arguments != null ? arguments.getString("confirm_content") : null;
        mConfirmContent = confirmContent != null ? confirmContent : "";
        mShowCloseBtn = arguments != null ? arguments.getBoolean("show_close_btn", false) : false;
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public android.view.View onCreateView(@org.jetbrains.annotations.NotNull()
    android.view.LayoutInflater inflater, @org.jetbrains.annotations.Nullable()
    android.view.ViewGroup container, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_hint, container, false);
        mCloseRL = view.findViewById(R.id.custom_hint_close_rl);
        mTitleTV = view.findViewById(R.id.custom_hint_title_tv);
        mCancelTV = view.findViewById(R.id.custom_hint_cancel_tv);
        mConfirmTV = view.findViewById(R.id.custom_hint_confirm_tv);
        return view;
    }
    
    // Consumes the back key so the dialog can only be closed through its buttons
    @java.lang.Override()
    public boolean onKey(@org.jetbrains.annotations.Nullable()
    android.content.DialogInterface dialog, int keyCode, @org.jetbrains.annotations.Nullable()
    android.view.KeyEvent event) {
        // Returns true for both the down and the up event of the back key; every other key is left
        // to the dialog.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
    
    public CustomHintDialogFragment() {
        super();
    }
    
    public static final class ArgsFactory {
        
        @org.jetbrains.annotations.NotNull()
        public final android.os.Bundle createArguments(@org.jetbrains.annotations.Nullable()
        java.lang.String titleContent, @org.jetbrains.annotations.Nullable()
        java.lang.String cancelContent, @org.jetbrains.annotations.Nullable()
        java.lang.String confirmContent, boolean mShowCloseBtn) {
            // These key names must match the ones onCreate reads. For example,
            // createArguments("Delete?", "No", "Yes", true) gives a dialog with those three labels
            // and a visible close button. Null strings are stored as null and end up as empty
            // labels.
            Bundle bundle = new Bundle();
            bundle.putString("title_content", titleContent);
            bundle.putString("cancel_content", cancelContent);
            bundle.putString("confirm_content", confirmContent);
            bundle.putBoolean("show_close_btn", mShowCloseBtn);
            return bundle;
        }
        
        private ArgsFactory() {
            super();
        }
    }
}
