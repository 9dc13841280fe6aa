/*
 * Shows a single on/off switch for a boolean preference stored under "directional_push_setting",
 * which defaults to true. onCreate reads the stored flag before initView, so the first icon drawn
 * by initSwitchIV already matches it. initListener must run after initView because it reads the
 * view fields, and reading an unset field throws. Each tap flips the flag, saves it, redraws the
 * switch and records a tracking event.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.AppSettings;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.jvm.internal.Intrinsics;

public final class DirectionalPushActivity extends BaseHJFragmentActivity {
    private View mBackView;
    private ImageView mIconIV;
    /**
     * Only a default; onCreate replaces it with the stored preference before any view is drawn.
     */
    private boolean mOpenDirectionalPush = true;

    private ImageView mSwitchIV;

    /**
     * Binds and null-checks each view, picks the night or day header image from the current theme,
     * then draws the switch.
     */
    private final void initView() {
        View iconView = findViewById(R.id.directional_push_icon_iv);
        Intrinsics.checkExpressionValueIsNotNull(iconView, "findViewById(R.id.directional_push_icon_iv)");
        this.mIconIV = (ImageView) iconView;
        View switchView = findViewById(R.id.switch_iv);
        Intrinsics.checkExpressionValueIsNotNull(switchView, "findViewById(R.id.switch_iv)");
        this.mSwitchIV = (ImageView) switchView;
        View backView = findViewById(R.id.back_view);
        Intrinsics.checkExpressionValueIsNotNull(backView, "findViewById(R.id.back_view)");
        this.mBackView = backView;
        ImageView imageView = this.mIconIV;
        if (imageView != null) {
            imageView.setImageResource(AppSettings.AppConfigHelper.isNightMode() ? R.mipmap.directional_push_icon_bg_night : R.mipmap.directional_push_icon_bg);
            initSwitchIV();
            return;
        }
        // Reached only when mIconIV is unset; the helper throws, so the following throw is never
        // executed.
        Intrinsics.throwUninitializedPropertyAccessException("mIconIV");
        throw null;
    }

    /**
     * Maps the current flag to the open or closed icon. It is called once at startup and again
     * after every toggle.
     */
    private final void initSwitchIV() {
        ImageView imageView = this.mSwitchIV;
        if (imageView != null) {
            imageView.setImageResource(this.mOpenDirectionalPush ? R.mipmap.switch_open_icon : R.mipmap.switch_close_icon);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mSwitchIV");
            throw null;
        }
    }

    private final void initListener() {
        ImageView imageView = this.mSwitchIV;
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View it) {
                    // The order is flip, persist, redraw, so the stored value and the icon stay in
                    // step with the in-memory flag.
                    mOpenDirectionalPush = !mOpenDirectionalPush;
                    PrefsUtils.putBoolean("directional_push_setting", mOpenDirectionalPush);
                    initSwitchIV();
                    // The event label is one of two fixed strings chosen by the new state of the
                    // flag.
                    EventTracker.trackEvent(DirectionalPushActivity.this, "targeted_ad_switch_clicked", mOpenDirectionalPush ? "\u5f00\u542f" : "\u5173\u95ed");
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }
            });
            View view = this.mBackView;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public final void onClick(View it) {
                        DirectionalPushActivity.this.finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(it);
                    }
                });
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mBackView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mSwitchIV");
            throw null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_activity_directional_push);
        setImmerseLayout(findViewById(R.id.immerse_layout), R.color.common_background);
        // Must precede initView, otherwise the first render would show the field default instead
        // of the saved choice.
        this.mOpenDirectionalPush = PrefsUtils.getBoolean("directional_push_setting", true);
        initView();
        initListener();
    }
}
