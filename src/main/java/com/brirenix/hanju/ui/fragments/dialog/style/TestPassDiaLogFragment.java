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

import kotlin.jvm.internal.Intrinsics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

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
                TextView titleView = this.mTitleTV;
                if (titleView == null) {
                    Intrinsics.throwNpe();
                }
                titleView.setText(arguments.getString("title"));
            }
            if (TextUtils.isEmpty(arguments.getString("content")) ^ true) {
                TextView contentView = this.mContentTV;
                if (contentView == null) {
                    Intrinsics.throwNpe();
                }
                contentView.setText(arguments.getString("content"));
            }
            if (arguments.getInt("style", 0) != 0) {
                this.mButtonStyle = arguments.getInt("style", 0);
            }
            if (TextUtils.isEmpty(arguments.getString("cancelTitle")) ^ true) {
                TextView cancelView = this.mCancelTV;
                if (cancelView == null) {
                    Intrinsics.throwNpe();
                }
                cancelView.setText(arguments.getString("cancelTitle"));
            }
            if (TextUtils.isEmpty(arguments.getString("confirmTitle")) ^ true) {
                TextView okView = this.mOKTV;
                if (okView == null) {
                    Intrinsics.throwNpe();
                }
                okView.setText(arguments.getString("confirmTitle"));
            }
            if (TextUtils.isEmpty(arguments.getString("iKnowTitle")) ^ true) {
                TextView knowView = this.mKnowTV;
                if (knowView == null) {
                    Intrinsics.throwNpe();
                }
                knowView.setText(arguments.getString("iKnowTitle"));
            }
        }
        setStyle();
        TextView buttonView = this.mKnowTV;
        if (buttonView == null) {
            Intrinsics.throwNpe();
        }
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                TestPassDiaLogFragment.this.safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        buttonView = this.mCancelTV;
        if (buttonView == null) {
            Intrinsics.throwNpe();
        }
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                TestPassDiaLogFragment.this.safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        buttonView = this.mOKTV;
        if (buttonView == null) {
            Intrinsics.throwNpe();
        }
        buttonView.setOnClickListener(new View.OnClickListener() {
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
        View view = layoutInflater.inflate(R.layout.dialog_test_pass, viewGroup, false);
        this.mTitleIV = view.findViewById(R.id.tv_title_icon);
        this.mTitleTV = view.findViewById(R.id.tv_title);
        this.mContentTV = view.findViewById(R.id.tv_content);
        this.mOneButtonRL = view.findViewById(R.id.one_button);
        this.mKnowTV = view.findViewById(R.id.tv_know);
        this.mTwoButtonRL = view.findViewById(R.id.two_button);
        this.mCancelTV = view.findViewById(R.id.tv_cancel);
        this.mOKTV = view.findViewById(R.id.tv_ok);
        return view;
    }
}
