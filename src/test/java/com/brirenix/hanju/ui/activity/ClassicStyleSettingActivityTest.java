package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.AppSettings;
import com.brirenix.hanju.event.ServerConfigSuccessEvent;
import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.tv_library.PrefsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings: leaving "follow the system" shows the day/night choice; choosing night relaunches the
 * screen. The classic series page switch follows the server's configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicStyleSettingActivityTest {

    private volatile boolean configLoaded;

    @Subscribe
    public void onEvent(ServerConfigSuccessEvent event) {
        configLoaded = true;
    }

    /** Starts the app from its launcher screen and waits until the server's configuration is saved. */
    private void startApp() throws InterruptedException {
        configLoaded = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        EventBus.getDefault().register(this);
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            for (int i = 0; i < 100 && !configLoaded; i++) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
            }
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(configLoaded);
    }

    /** The screen a tap on a series of a star's page (its 作品 tab) opens. */
    private static String openedSeriesPage() throws InterruptedException {
        StarDetailActivity star = Robolectric.buildActivity(StarDetailActivity.class, new Intent().putExtra("starId", 1)).setup().get();
        View root = star.getWindow().getDecorView();
        waitFor(() -> ShownText.find(root, "作品")).performClick();
        View series = waitFor(() -> ShownText.find(root, "春日来信"));
        while (!(series.getParent() instanceof RecyclerView)) {
            series = (View) series.getParent();
        }
        series.performClick();
        return shadowOf(star).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A series opens the server's style (the data set's 2: the series page) until the classic
     * switch, the user's while the server's style is not 1, is turned on.
     */
    @Test
    public void classicSwitchFollowsTheServersStyle() throws Exception {
        StandInServer server = StandInServer.startShared();
        startApp();
        assertEquals(HanjuSeriesActivity.class.getName(), openedSeriesPage());
        ClassicStyleSettingActivity activity = Robolectric.buildActivity(ClassicStyleSettingActivity.class).setup().get();
        ImageView classicSwitch = activity.findViewById(R.id.cache_switch);
        assertEquals(R.drawable.switch_close, shadowOf(classicSwitch.getDrawable()).getCreatedFromResId());
        classicSwitch.performClick();
        assertTrue(PrefsUtils.getBoolean("classic_series_style", false));
        assertEquals(HanjuDetailActivity.class.getName(), openedSeriesPage());

        // style 1 from the server locks the switch
        server.getStore().all("config").get(0).getAsJsonObject().getAsJsonObject("global").addProperty("sdstyle", 1);
        startApp();
        activity.findViewById(R.id.cache_switch).performClick();
        assertTrue(PrefsUtils.getBoolean("classic_series_style", false));
    }

    @Test
    public void followSystemOffThenNight() throws Exception {
        ClassicStyleSettingActivity activity = Robolectric.buildActivity(ClassicStyleSettingActivity.class).setup().get();
        // following the system (the default) hides the day/night row
        assertEquals(View.GONE, activity.findViewById(R.id.day_night_mode_select_rl).getVisibility());

        activity.findViewById(R.id.day_night_mode_follow_system_iv).performClick();
        assertEquals(0, AppSettings.configHelper.getDayNightMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.day_night_mode_select_rl).getVisibility());

        activity.findViewById(R.id.night_mode_select_ll).performClick();
        assertEquals(1, AppSettings.configHelper.getDayNightMode());
        assertTrue(activity.isFinishing());
        assertEquals(ClassicStyleSettingActivity.RESULT_CODE_FOR_DAY_NIGHT, shadowOf(activity).getResultCode());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ClassicStyleSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
