/*
 * Registers the test on the default greenrobot EventBus and records each BusEventDanmakuSettings
 * that DanmakuSettingsController posts. One test taps the scroll switch twice and the top switch
 * once, checking each event's type (0 scroll, 1 top) and value (1 blocked, 0 shown). It then
 * builds a second panel to show that the top setting was kept. The other test sets the count
 * slider to each end and checks type 4 with value 0 at 100 and -1 at 0.
 */
package com.brirenix.hanju.media2.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.SeekBar;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.event.BusEventDanmakuSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The player's danmaku panel: a block switch flips on each tap and is broadcast (1 blocked,
 * 0 shown) and kept for the next panel; the count slider sends 0 for "unlimited" at its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DanmakuSettingsControllerTest {

    /**
     * Filled in posting order; EventBus 2 calls onEvent on the posting thread, so each click's
     * event is recorded before performClick returns and no looper idling is needed.
     */
    private final List<BusEventDanmakuSettings> events = new ArrayList<>();

    public void onEvent(BusEventDanmakuSettings event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // AppConfig is initialized with the application before any panel is built.
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistered so later tests in the same process do not add to this instance's list.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void blockSwitchFlipsBroadcastsAndIsKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DanmakuSettingsController panel = new DanmakuSettingsController(activity);
        // ensureViews is called before any findViewById lookup on the panel.
        panel.ensureViews();

        panel.findViewById(R.id.danmaku_settings_scroll_rl).performClick();
        panel.findViewById(R.id.danmaku_settings_scroll_rl).performClick();
        panel.findViewById(R.id.danmaku_settings_top_rl).performClick();

        // Three taps give three events: scroll blocked (0,1), scroll shown (0,0), then top blocked
        // (1,1).
        assertEquals(3, events.size());
        assertEquals(0, events.get(0).type);
        assertEquals(1, events.get(0).value);
        assertEquals(0, events.get(1).value);
        assertEquals(1, events.get(2).type);
        assertEquals(1, events.get(2).value);

        // a new panel starts from what was kept: top is blocked, so a tap shows it again
        DanmakuSettingsController again = new DanmakuSettingsController(activity);
        again.ensureViews();
        again.findViewById(R.id.danmaku_settings_top_rl).performClick();
        // The fourth event comes from the new panel: top was kept blocked, so its first tap shows
        // it, value 0.
        assertEquals(0, events.get(3).value);
    }

    @Test
    public void countSliderAtTheEndMeansUnlimited() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DanmakuSettingsController panel = new DanmakuSettingsController(activity);
        panel.ensureViews();
        SeekBar max = panel.findViewById(R.id.danmaku_settings_max_seek_bar);

        // setProgress does not call onStopTrackingTouch, which a SeekBar only calls for a user's
        // touch, so the test calls it directly after each move.
        max.setProgress(100);
        panel.onStopTrackingTouch(max);
        max.setProgress(0);
        panel.onStopTrackingTouch(max);

        // Progress 100 sends type 4 with value 0 (unlimited); progress 0 sends -1.
        assertEquals(4, events.get(0).type);
        assertEquals(0, events.get(0).value);
        assertEquals(-1, events.get(1).value);
    }
}
