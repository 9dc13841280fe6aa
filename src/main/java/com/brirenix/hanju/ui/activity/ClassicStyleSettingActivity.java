/*
 * Settings screen for the classic series style switch, the day/night mode choice and a
 * TtPlayerConfig switch. onCreate binds every view field, paints each switch from stored settings,
 * paints the day/night row through switchDayNightModeSetting and only then attaches listeners,
 * because both the listeners and the painter read the view fields. Listeners write to
 * AppSettings.configHelper, PrefsUtils or TtPlayerConfig and then repaint. Some day/night changes
 * go through restartActivity, which returns result code 9999 and reopens this screen without
 * animation. Day/night mode values are 0 for day, 1 for night and 2 for follow system.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.AppSettings;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.TtPlayerConfig;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class ClassicStyleSettingActivity extends BaseHJFragmentActivity {
    public static final Companion Companion = new Companion();
    public static final int REQUEST_CODE_FOR_DAY_NIGHT = 999;
    /**
     * restartActivity passes the literal 9999 to setResult, which matches this value, so the
     * opener receives this code after a day/night change.
     */
    public static final int RESULT_CODE_FOR_DAY_NIGHT = 9999;
    /**
     * onCreate assigns all of these view fields before it calls switchDayNightModeSetting and
     * initListener, which dereference them.
     */
    private RelativeLayout mBack;
    private ImageView mDayModeSelectIV;
    private LinearLayout mDayModeSelectLL;
    private ImageView mDayNightModeFollowSystemIV;
    private RelativeLayout mDayNightModeSelectRL;
    private LinearLayout mDayNightModeSettingLL;
    private ImageView mNightModeSelectIV;
    private LinearLayout mNightModeSelectLL;
    private ImageView mSwitch;
    private ImageView mTTPlayerSwitchIV;

    private final void initListener() {
        this.mBack.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ClassicStyleSettingActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                // When config_sd_style is 1, or is unset because 1 is the default, the tap changes
                // nothing and is only tracked.
                if (PrefsUtils.getInt("config_sd_style", 1) == 1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The tap flips classic_series_style, but the image is chosen from the old value,
                // so a stored true before the tap shows switch_close after it.
                boolean classicStyle = PrefsUtils.getBoolean("classic_series_style", false);
                PrefsUtils.putBoolean("classic_series_style", !classicStyle);
                ClassicStyleSettingActivity.this.mSwitch
                        .setImageResource(classicStyle ? R.drawable.switch_close : R.drawable.switch_open);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.mDayNightModeFollowSystemIV.setOnClickListener(new View.OnClickListener() {
            // Toggles whether the day/night mode follows the system setting.
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                // When ClickThrottle refuses the key follow_system_click with 2000 ms, the tap is
                // only tracked; the day and night rows use their own keys, so each control is
                // limited separately.
                if (!ClickThrottle.getInstance().canClick("follow_system_click", 2000L)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                int dayNightMode = AppSettings.configHelper.getDayNightMode();
                int currentMode = AppSettings.configHelper.getCurrentMode();
                int defaultMode = AppSettings.configHelper.getDefaultMode();
                // While the system dark mode is on, a toast is shown and no setting changes.
                if (AppSettings.configHelper.isSystemDarkMode()) {
                    ToastUtils2.show("\u7cfb\u7edf\u6df1\u8272\u6a21\u5f0f\u5df2\u6253\u5f00\uff0c\u82e5\u5207\u6362\u767d\u5929\u6a21\u5f0f\u8bf7\u5148\u5173\u95ed\u7cfb\u7edf\u6df1\u8272\u6a21\u5f0f");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Turning follow-system on restarts the screen only when getCurrentMode differs
                // from getDefaultMode. For example, with mode 0 and the current mode equal to the
                // default, the next branch only stores 2, repaints and shows the toast.
                if (dayNightMode != 2 && currentMode != defaultMode) {
                    AppSettings.configHelper.setDayNightMode(2);
                    ClassicStyleSettingActivity.this.switchDayNightModeSetting();
                    ToastUtils2.show(ResUtil.getString(R.string.day_night_follow_system_on));
                    ClassicStyleSettingActivity.this.restartActivity();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (dayNightMode != 2) {
                    AppSettings.configHelper.setDayNightMode(2);
                    ClassicStyleSettingActivity.this.switchDayNightModeSetting();
                    ToastUtils2.show(ResUtil.getString(R.string.day_night_follow_system_on));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // This point is reached only when the mode is already 2. Follow-system is turned
                // off by pinning the mode to 1 if isNightMode reports night and to 0 otherwise,
                // and the screen is not restarted.
                ToastUtils2.show(ResUtil.getString(R.string.day_night_follow_system_off));
                if (AppSettings.configHelper.isNightMode()) {
                    AppSettings.configHelper.setDayNightMode(1);
                    ClassicStyleSettingActivity.this.switchDayNightModeSetting();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                AppSettings.configHelper.setDayNightMode(0);
                ClassicStyleSettingActivity.this.switchDayNightModeSetting();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.mDayModeSelectLL.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                // The day row acts only when the throttle allows and the app is in night mode, so
                // tapping day while already in day mode is only tracked.
                if (ClickThrottle.getInstance().canClick("day_click", 2000L)
                        && AppSettings.configHelper.isNightMode()) {
                    AppSettings.configHelper.setDayNightMode(0);
                    ClassicStyleSettingActivity.this.switchDayNightModeSetting();
                    ClassicStyleSettingActivity.this.restartActivity();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.mNightModeSelectLL.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                // The night row mirrors the day row: it switches to mode 1 and restarts only from
                // a state that is not night.
                if (ClickThrottle.getInstance().canClick("night_click", 2000L)
                        && !AppSettings.configHelper.isNightMode()) {
                    AppSettings.configHelper.setDayNightMode(1);
                    ClassicStyleSettingActivity.this.switchDayNightModeSetting();
                    ClassicStyleSettingActivity.this.restartActivity();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.mTTPlayerSwitchIV.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                // The flag is toggled and then read back to choose the image, so the switch shows
                // the stored value.
                TtPlayerConfig.setTtPlayerOpen(!TtPlayerConfig.getTtPlayerOpen());
                ClassicStyleSettingActivity.this.mTTPlayerSwitchIV.setImageResource(
                        TtPlayerConfig.getTtPlayerOpen() ? R.drawable.switch_open : R.drawable.switch_close);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Sets result 9999 with an empty Intent, starts a new instance of this screen with the
     * transition animation off, then finishes this one. The new instance rebuilds every view from
     * the saved settings in onCreate.
     */
    private final void restartActivity() {
        setResult(9999, new Intent());
        Intent intent = new Intent(this, ClassicStyleSettingActivity.class);
        overridePendingTransition(0, 0);
        startActivity(intent);
        finish();
    }

    /**
     * Paints the day/night row from getDayNightMode. Mode 0 selects day and mode 1 selects night,
     * both with the follow-system switch off and the select row shown. Mode 2 turns the
     * follow-system switch on and hides the select row. Any other value leaves the views
     * unchanged.
     */
    private final void switchDayNightModeSetting() {
        int dayNightMode = AppSettings.configHelper.getDayNightMode();
        if (dayNightMode != 0) {
            if (dayNightMode == 1) {
                this.mDayNightModeFollowSystemIV.setImageResource(R.drawable.switch_close);
                this.mDayNightModeSelectRL.setVisibility(View.VISIBLE);
                this.mNightModeSelectIV.setImageResource(R.drawable.setting_icon_fans_choose);
                this.mDayModeSelectIV.setImageResource(R.drawable.setting_icon_fans_unchoose);
            } else if (dayNightMode == 2) {
                this.mDayNightModeFollowSystemIV.setImageResource(R.drawable.switch_open);
                this.mDayNightModeSelectRL.setVisibility(View.GONE);
            }
            return;
        }
        this.mDayNightModeFollowSystemIV.setImageResource(R.drawable.switch_close);
        this.mDayNightModeSelectRL.setVisibility(View.VISIBLE);
        this.mDayModeSelectIV.setImageResource(R.drawable.setting_icon_fans_choose);
        this.mNightModeSelectIV.setImageResource(R.drawable.setting_icon_fans_unchoose);
    }

    @Override // android.app.Activity
    public void finish() {
        super.finish();
        // Disables the close animation for every finish, including the back button and
        // restartActivity.
        overridePendingTransition(0, 0);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_classic_style_setting);
        setImmerseLayout(findViewById(R.id.title_ll), R.color.brand_main);
        this.mSwitch = findViewById(R.id.cache_switch);
        this.mBack = findViewById(R.id.back_rl);
        ((TextView) findViewById(R.id.setting_title_tv)).setText(ResUtil.getString(R.string.setting_classic));
        ((TextView) findViewById(R.id.setting_item_tv)).setText(ResUtil.getString(R.string.classic_style));
        this.mDayNightModeSettingLL = findViewById(R.id.day_night_mode_setting_ll);
        this.mDayNightModeSelectRL = findViewById(R.id.day_night_mode_select_rl);
        this.mDayNightModeFollowSystemIV = findViewById(R.id.day_night_mode_follow_system_iv);
        this.mDayModeSelectLL = findViewById(R.id.day_mode_select_ll);
        this.mDayModeSelectIV = findViewById(R.id.day_mode_select_iv);
        this.mNightModeSelectLL = findViewById(R.id.night_mode_select_ll);
        this.mNightModeSelectIV = findViewById(R.id.night_mode_select_iv);
        this.mDayNightModeSettingLL.setVisibility(View.VISIBLE);
        this.mTTPlayerSwitchIV = findViewById(R.id.tt_player_switch);
        // The classic switch is painted from SeriesNavigator.getSeriesStyle() being 1, while a tap
        // on it toggles the classic_series_style preference.
        if (SeriesNavigator.getSeriesStyle() == 1) {
            this.mSwitch.setImageResource(R.drawable.switch_open);
        } else {
            this.mSwitch.setImageResource(R.drawable.switch_close);
        }
        View testModeSettingView = findViewById(R.id.test_mode_setting_ll);
        // 0 and 8 are View.VISIBLE and View.GONE, so the test mode row shows only when
        // TtPlayerConfig.isTestMode() is true.
        testModeSettingView.setVisibility(TtPlayerConfig.isTestMode() ? 0 : 8);
        this.mTTPlayerSwitchIV.setImageResource(TtPlayerConfig.getTtPlayerOpen() ? R.drawable.switch_open : R.drawable.switch_close);
        // These two calls must come after the findViewById calls, because both read the view
        // fields.
        switchDayNightModeSetting();
        initListener();
    }

    /**
     * Holds no members, and only the static Companion field creates an instance of it.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
