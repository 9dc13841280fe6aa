/*
 * Drives young mode's settings and password screens by hand under Robolectric. Each step clicks a
 * view, takes the started intent from the shadow activity, and builds the next activity from it.
 * Opening the mode takes the same four digits entered twice; closing takes the stored password,
 * and a wrong one only toasts. The home test starts the StandInServer and sets password and mode
 * directly through YoungModeHelper. It then checks the young-mode fragment's list and its two
 * links.
 */
package com.brirenix.hanju.youngmode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Young mode: the settings screen, turning the mode on and off with its password, and the young-mode home. */
@RunWith(RobolectricTestRunner.class)
public class YoungModeSettingActivityTest {

    /**
     * Tapping the change-mode entry must start YoungModeInputPasswordActivity, which is built from
     * that exact intent so the extras the settings put in it reach the password screen.
     */
    private static YoungModeInputPasswordActivity passwordScreen(YoungModeSettingActivity settings) {
        settings.findViewById(R.id.young_mode_change_mode_tv).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(YoungModeInputPasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(YoungModeInputPasswordActivity.class, next).setup().get();
    }

    @Test
    public void openThenCloseWithThePassword() {
        YoungModeSettingActivity settings = Robolectric.buildActivity(YoungModeSettingActivity.class).setup().get();
        TextView state = settings.findViewById(R.id.young_mode_state_tv);
        // A fresh run starts with the mode closed.
        assertEquals(settings.getString(R.string.young_mode_state_closed), state.getText().toString());

        YoungModeInputPasswordActivity open = passwordScreen(settings);
        EditText input = open.findViewById(R.id.young_mode_password_et);
        // Each setText is one full entry with no submit step: the first sets the password, the
        // identical second confirms it and turns the mode on.
        input.setText("1234");
        input.setText("1234");
        assertTrue(YoungModeHelper.isYoungModeOpened());

        // Settings is rebuilt rather than reused, so its label shows the state as read at setup.
        settings = Robolectric.buildActivity(YoungModeSettingActivity.class).setup().get();
        state = settings.findViewById(R.id.young_mode_state_tv);
        assertEquals(settings.getString(R.string.young_mode_state_opened), state.getText().toString());

        YoungModeInputPasswordActivity close = passwordScreen(settings);
        input = close.findViewById(R.id.young_mode_password_et);
        // A wrong entry toasts and leaves the mode on; the same screen still accepts the right one
        // afterwards.
        input.setText("9999");
        assertEquals(close.getString(R.string.young_mode_password_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(YoungModeHelper.isYoungModeOpened());
        input.setText("1234");
        assertFalse(YoungModeHelper.isYoungModeOpened());
    }

    /** The young-mode home lists the series it allows; a series opens in the young-mode page; its header leads to the settings, where the mode is turned off. */
    @Test
    public void youngHomeListsSeriesAndLeadsToItsSetting() throws Exception {
        // Only this test needs the server, for the young-mode home's series list.
        StandInServer.startShared();
        YoungModeHelper.setPassword("1234");
        // Password and mode are set directly, skipping the screens the first test covers.
        YoungModeHelper.setYoungMode(true);
        HanjuHomeActivity home = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        RecommendYoungFragment young = (RecommendYoungFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.fg_recommend_young);
        assertFalse(young.isHidden());
        RecyclerView list = young.getView().findViewById(R.id.rv_young_series);
        // Waits up to 250 rounds of 20 ms, about five seconds, for the list to get its adapter,
        // idling the main looper each round so the loaded result is delivered.
        for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // the data set's three dramas
        assertEquals(3, list.getAdapter().getItemCount());
        // Exact 1080 by 1920 specs and a layout make the list bind rows, so child 0 exists to
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Each call pops one queued intent, so the loop empties the queue; otherwise the next call
        // could return something started while the home opened instead of the series click.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home started while opening
        }
        list.getChildAt(0).performClick();
        Intent series = shadowOf(home).getNextStartedActivity();
        assertEquals(YoungModeSeriesActivity.class.getName(), series.getComponent().getClassName());
        // The series id travels under the extra key sid, the first row being series 1001.
        assertEquals("1001", series.getStringExtra("sid"));

        young.getView().findViewById(R.id.young_mode_recommend_header).performClick();
        Intent setting = shadowOf(home).getNextStartedActivity();
        assertEquals(YoungModeSettingActivity.class.getName(), setting.getComponent().getClassName());
        YoungModeSettingActivity settings = Robolectric.buildActivity(YoungModeSettingActivity.class, setting).setup().get();
        // Entering the stored password once on the screen built from the setting's intent turns
        // the mode off.
        passwordScreen(settings).<EditText>findViewById(R.id.young_mode_password_et).setText("1234");
        assertFalse(YoungModeHelper.isYoungModeOpened());
    }

    @Test
    public void differentConfirmationDoesNotOpen() {
        YoungModeSettingActivity settings = Robolectric.buildActivity(YoungModeSettingActivity.class).setup().get();
        YoungModeInputPasswordActivity open = passwordScreen(settings);
        EditText input = open.findViewById(R.id.young_mode_password_et);
        // The first entry sets 1234; the mismatched second entry, 4321, toasts and leaves the mode
        // closed.
        input.setText("1234");
        input.setText("4321");
        assertEquals(open.getString(R.string.young_mode_password_not_same), ShadowToast.getTextOfLatestToast());
        assertFalse(YoungModeHelper.isYoungModeOpened());
    }
}
