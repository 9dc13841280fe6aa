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
import kotlin.Metadata;

@Metadata(d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\n\u001a\u00020\u000bH\u0002J\b\u0010\f\u001a\u00020\u000bH\u0002J\b\u0010\r\u001a\u00020\u000bH\u0002J\u0012\u0010\u000e\u001a\u00020\u000b2\b\u0010\u000f\u001a\u0004\u0018\u00010\u0010H\u0014R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006\u0011", d2 = {"Lcom/brirenix/hanju/ui/activity/DirectionalPushActivity;", "Lcom/brirenix/hanju/app/BaseHJFragmentActivity;", "()V", "mBackView", "Landroid/view/View;", "mIconIV", "Landroid/widget/ImageView;", "mOpenDirectionalPush", "", "mSwitchIV", "initListener", "", "initSwitchIV", "initView", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "app_hanjuBbcRelease"}, mv = {1, 1, 15})
public final class DirectionalPushActivity extends BaseHJFragmentActivity {
    private View mBackView;
    private ImageView mIconIV;
    private boolean mOpenDirectionalPush = true;

    private ImageView mSwitchIV;

    private final void initView() {
        View findViewById = findViewById(R.id.directional_push_icon_iv);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.directional_push_icon_iv)");
        this.mIconIV = (ImageView) findViewById;
        View findViewById2 = findViewById(R.id.switch_iv);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(R.id.switch_iv)");
        this.mSwitchIV = (ImageView) findViewById2;
        View findViewById3 = findViewById(R.id.back_view);
        Intrinsics.checkExpressionValueIsNotNull(findViewById3, "findViewById(R.id.back_view)");
        this.mBackView = findViewById3;
        ImageView imageView = this.mIconIV;
        if (imageView != null) {
            imageView.setImageResource(AppSettings.AppConfigHelper.isNightMode() ? R.mipmap.directional_push_icon_bg_night : R.mipmap.directional_push_icon_bg);
            initSwitchIV();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mIconIV");
        throw null;
    }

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
                    mOpenDirectionalPush = !mOpenDirectionalPush;
                    PrefsUtils.putBoolean("directional_push_setting", mOpenDirectionalPush);
                    initSwitchIV();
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
        this.mOpenDirectionalPush = PrefsUtils.getBoolean("directional_push_setting", true);
        initView();
        initListener();
    }
}
