package com.brirenix.hanju.ui.fragments.dialog.style;

import com.brirenix.hanju.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Metadata;

/**
 * Description:自定义提示DialogFragment，
 * 通用型弹窗，可传入内容定制，目前支持：标题内容和是/否按钮。
 * mShowCloseBtn为true则显示"X"关闭按钮，为false则无显示.
 */
@Metadata(d1 = {"\0b\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \"2\u00020\u00012\u00020\u0002:\u0001\"B\u0005\u00a2\u0006\u0002\u0010\u0003J\u0012\u0010\u0010\u001a\u00020\u00112\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0016J\u0012\u0010\u0014\u001a\u00020\u00112\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0016J&\u0010\u0015\u001a\u0004\u0018\u00010\u00162\u0006\u0010\u0017\u001a\u00020\u00182\b\u0010\u0019\u001a\u0004\u0018\u00010\u001a2\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0016J$\u0010\u001b\u001a\u00020\r2\b\u0010\u001c\u001a\u0004\u0018\u00010\u001d2\u0006\u0010\u001e\u001a\u00020\u001f2\b\u0010 \u001a\u0004\u0018\u00010!H\u0016R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0006\u001a\u0004\u0018\u00010\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\b\u001a\u0004\u0018\u00010\tX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0005X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000b\u001a\u0004\u0018\u00010\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\rX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u0005X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000f\u001a\u0004\u0018\u00010\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006#"}, d2 = {"Lcom/brirenix/hanju/ui/fragments/dialog/style/CustomHintDialogFragment;", "Lcom/brirenix/hanju/ui/fragments/dialog/style/BaseDialogFragment;", "Landroid/content/DialogInterface$OnKeyListener;", "()V", "mCancelContent", "", "mCancelTV", "Landroid/widget/TextView;", "mCloseRL", "Landroid/widget/RelativeLayout;", "mConfirmContent", "mConfirmTV", "mShowCloseBtn", "", "mTitleContent", "mTitleTV", "onActivityCreated", "", "savedInstanceState", "Landroid/os/Bundle;", "onCreate", "onCreateView", "Landroid/view/View;", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "onKey", "dialog", "Landroid/content/DialogInterface;", "keyCode", "", "event", "Landroid/view/KeyEvent;", "Companion", "app_hanjuBbcRelease"}, mv = {1, 1, 15})
public final class CustomHintDialogFragment extends com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment implements android.content.DialogInterface.OnKeyListener {
    private java.lang.String mTitleContent = "";
    private java.lang.String mCancelContent = "";
    private java.lang.String mConfirmContent = "";
    private boolean mShowCloseBtn;
    private android.widget.RelativeLayout mCloseRL;
    private android.widget.TextView mTitleTV;
    private android.widget.TextView mCancelTV;
    private android.widget.TextView mConfirmTV;
    public static final com.brirenix.hanju.ui.fragments.dialog.style.CustomHintDialogFragment.ArgsFactory Companion = new ArgsFactory();
    
    @java.lang.Override()
    public void onActivityCreated(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DialogWindowHelper.DialogThemeHelper.applyWindowColor(this, R.color.dialog_shade_color);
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
                    mResultFromFrag = true;
                    safeDismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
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
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_FRAME, R.style.HintDialogStyle);
        Bundle arguments = getArguments();
        java.lang.String titleContent = arguments != null ? arguments.getString("title_content") : null;
        mTitleContent = titleContent != null ? titleContent : "";
        java.lang.String cancelContent = arguments != null ? getArguments().getString("cancel_content") : null;
        Bundle cancelArguments = getArguments();
        if (cancelArguments == null) {
            cancelContent = null;
        }
        mCancelContent = cancelContent != null ? cancelContent : "";
        Bundle confirmArguments = getArguments();
        java.lang.String confirmContent = confirmArguments != null ? confirmArguments.getString("confirm_content") : null;
        mConfirmContent = confirmContent != null ? confirmContent : "";
        Bundle closeArguments = getArguments();
        mShowCloseBtn = closeArguments != null ? closeArguments.getBoolean("show_close_btn", false) : false;
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public android.view.View onCreateView(@org.jetbrains.annotations.NotNull()
    android.view.LayoutInflater inflater, @org.jetbrains.annotations.Nullable()
    android.view.ViewGroup container, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_hint, container, false);
        mCloseRL = (RelativeLayout) view.findViewById(R.id.custom_hint_close_rl);
        mTitleTV = (TextView) view.findViewById(R.id.custom_hint_title_tv);
        mCancelTV = (TextView) view.findViewById(R.id.custom_hint_cancel_tv);
        mConfirmTV = (TextView) view.findViewById(R.id.custom_hint_confirm_tv);
        return view;
    }
    
    // Consumes the back key so the dialog can only be closed through its buttons
    @java.lang.Override()
    public boolean onKey(@org.jetbrains.annotations.Nullable()
    android.content.DialogInterface dialog, int keyCode, @org.jetbrains.annotations.Nullable()
    android.view.KeyEvent event) {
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
