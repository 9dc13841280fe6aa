package com.brirenix.hanju.ui.fragments.dialog.style;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Metadata(d1 = {"\0L\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u001eB\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0011\u001a\u00020\u0004H\u0005J\u0012\u0010\u0012\u001a\u00020\u00132\b\u0010\u0014\u001a\u0004\u0018\u00010\u0015H\u0016J\u0012\u0010\u0016\u001a\u00020\u00132\b\u0010\u0014\u001a\u0004\u0018\u00010\u0015H\u0016J&\u0010\u0017\u001a\u0004\u0018\u00010\u00182\u0006\u0010\u0019\u001a\u00020\u001a2\b\u0010\u001b\u001a\u0004\u0018\u00010\u001c2\b\u0010\u0014\u001a\u0004\u0018\u00010\u0015H\u0016J\b\u0010\u001d\u001a\u00020\u0013H\u0002R\u0018\u0010\u0003\u001a\u00020\u00048\u0002@\u0002X\u0083\u000e\u00a2\u0006\b\n\0\u0012\u0004\b\u0005\u0010\u0002R\u0010\u0010\u0006\u001a\u0004\u0018\u00010\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\b\u001a\u0004\u0018\u00010\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\t\u001a\u0004\u0018\u00010\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\n\u001a\u0004\u0018\u00010\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\r\u001a\u0004\u0018\u00010\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000f\u001a\u0004\u0018\u00010\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0010\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001f"}, d2 = {"Lcom/brirenix/hanju/ui/fragments/dialog/style/TestPassDiaLogFragment;", "Lcom/brirenix/hanju/ui/fragments/dialog/style/BaseDialogFragment;", "()V", "mButtonStyle", "", "mButtonStyle$annotations", "mCancelTV", "Landroid/widget/TextView;", "mContentTV", "mKnowTV", "mOKTV", "mOneButtonRL", "Landroid/widget/RelativeLayout;", "mTitleIV", "Landroid/widget/ImageView;", "mTitleTV", "mTwoButtonRL", "getThemeStyle", "onActivityCreated", "", "savedInstanceState", "Landroid/os/Bundle;", "onCreate", "onCreateView", "Landroid/view/View;", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "setStyle", "ButtonStyle", "app_hanjuBbcRelease"}, mv = {1, 1, 15})
public final class TestPassDiaLogFragment extends BaseDialogFragment {
    private TextView mCancelTV;
    private TextView mContentTV;
    private TextView mKnowTV;
    private TextView mOKTV;
    private RelativeLayout mOneButtonRL;
    private ImageView mTitleIV;
    private TextView mTitleTV;
    private RelativeLayout mTwoButtonRL;

    private int mButtonStyle = TestPassDiaLogFragment.ButtonStyle.buttonStyles.getOneButtonStyle();

    @StyleRes
    protected final int getThemeStyle() {
        return R.style.HintDialogStyle;
    }

    @Metadata(d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\u0002\b\u0002\b\u0086\u0002\u0018\0 \u00022\u00020\u0001:\u0001\u0002B\0\u00a8\u0006\u0003"}, d2 = {"Lcom/brirenix/hanju/ui/fragments/dialog/style/TestPassDiaLogFragment$ButtonStyle;", "", "Companion", "app_hanjuBbcRelease"}, mv = {1, 1, 15})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ButtonStyle {
        ButtonStyleValues buttonStyles = ButtonStyleValues.INSTANCE;

        public static final class ButtonStyleValues {
            static final ButtonStyleValues INSTANCE = new ButtonStyleValues();
            private static int oneButtonStyle = 1;
            private static int twoButtonStyle = 2;

            private ButtonStyleValues() {
            }

            public final int getOneButtonStyle() {
                return oneButtonStyle;
            }

            public final int getTwoButtonStyle() {
                return twoButtonStyle;
            }
        }
    }

    // Carries the @ButtonStyle annotation of mButtonStyle.
    @TestPassDiaLogFragment.ButtonStyle
    private static void mButtonStyle$annotations() {
    }

    private final void setStyle() {
        int visibility;
        boolean isTwoButton = true;
        RelativeLayout relativeLayout = this.mOneButtonRL;
        if (relativeLayout == null) {
            Intrinsics.throwNpe();
        }
        boolean isOneButton = this.mButtonStyle == TestPassDiaLogFragment.ButtonStyle.buttonStyles.getOneButtonStyle();
        if (isOneButton) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        relativeLayout.setVisibility(visibility);
        relativeLayout = this.mTwoButtonRL;
        if (relativeLayout == null) {
            Intrinsics.throwNpe();
        }
        if (this.mButtonStyle != TestPassDiaLogFragment.ButtonStyle.buttonStyles.getTwoButtonStyle()) {
            isTwoButton = false;
        }
        if (isTwoButton) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        relativeLayout.setVisibility(visibility);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        DialogWindowHelper.DialogThemeHelper.applyTheme(this, R.color.dialog_shade_color);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (TextUtils.isEmpty(arguments.getString("title")) ^ true) {
                TextView textView = this.mTitleTV;
                if (textView == null) {
                    Intrinsics.throwNpe();
                }
                textView.setText(arguments.getString("title"));
            }
            if (TextUtils.isEmpty(arguments.getString("content")) ^ true) {
                TextView textView2 = this.mContentTV;
                if (textView2 == null) {
                    Intrinsics.throwNpe();
                }
                textView2.setText(arguments.getString("content"));
            }
            if (arguments.getInt("style", 0) != 0) {
                this.mButtonStyle = arguments.getInt("style", 0);
            }
            if (TextUtils.isEmpty(arguments.getString("cancelTitle")) ^ true) {
                TextView textView3 = this.mCancelTV;
                if (textView3 == null) {
                    Intrinsics.throwNpe();
                }
                textView3.setText(arguments.getString("cancelTitle"));
            }
            if (TextUtils.isEmpty(arguments.getString("confirmTitle")) ^ true) {
                TextView textView4 = this.mOKTV;
                if (textView4 == null) {
                    Intrinsics.throwNpe();
                }
                textView4.setText(arguments.getString("confirmTitle"));
            }
            if (TextUtils.isEmpty(arguments.getString("iKnowTitle")) ^ true) {
                TextView textView5 = this.mKnowTV;
                if (textView5 == null) {
                    Intrinsics.throwNpe();
                }
                textView5.setText(arguments.getString("iKnowTitle"));
            }
        }
        setStyle();
        TextView textView6 = this.mKnowTV;
        if (textView6 == null) {
            Intrinsics.throwNpe();
        }
        textView6.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                TestPassDiaLogFragment.this.safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        textView6 = this.mCancelTV;
        if (textView6 == null) {
            Intrinsics.throwNpe();
        }
        textView6.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                TestPassDiaLogFragment.this.safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        textView6 = this.mOKTV;
        if (textView6 == null) {
            Intrinsics.throwNpe();
        }
        textView6.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                TestPassDiaLogFragment.this.mResultFromFrag = true;
                TestPassDiaLogFragment.this.safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(2, getThemeStyle());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.dialog_test_pass, viewGroup, false);
        this.mTitleIV = (ImageView) inflate.findViewById(R.id.tv_title_icon);
        this.mTitleTV = (TextView) inflate.findViewById(R.id.tv_title);
        this.mContentTV = (TextView) inflate.findViewById(R.id.tv_content);
        this.mOneButtonRL = (RelativeLayout) inflate.findViewById(R.id.one_button);
        this.mKnowTV = (TextView) inflate.findViewById(R.id.tv_know);
        this.mTwoButtonRL = (RelativeLayout) inflate.findViewById(R.id.two_button);
        this.mCancelTV = (TextView) inflate.findViewById(R.id.tv_cancel);
        this.mOKTV = (TextView) inflate.findViewById(R.id.tv_ok);
        return inflate;
    }
}
