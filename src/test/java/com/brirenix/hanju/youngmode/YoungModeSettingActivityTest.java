package com.brirenix.hanju.youngmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Young mode: the settings screen and turning the mode on and off with its password. */
@RunWith(RobolectricTestRunner.class)
public class YoungModeSettingActivityTest {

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
        assertEquals(settings.getString(R.string.young_mode_state_closed), state.getText().toString());

        YoungModeInputPasswordActivity open = passwordScreen(settings);
        EditText input = open.findViewById(R.id.young_mode_password_et);
        input.setText("1234");
        input.setText("1234");
        assertTrue(YoungModeHelper.isYoungModeOpened());

        settings = Robolectric.buildActivity(YoungModeSettingActivity.class).setup().get();
        state = settings.findViewById(R.id.young_mode_state_tv);
        assertEquals(settings.getString(R.string.young_mode_state_opened), state.getText().toString());

        YoungModeInputPasswordActivity close = passwordScreen(settings);
        input = close.findViewById(R.id.young_mode_password_et);
        input.setText("9999");
        assertEquals(close.getString(R.string.young_mode_password_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(YoungModeHelper.isYoungModeOpened());
        input.setText("1234");
        assertFalse(YoungModeHelper.isYoungModeOpened());
    }

    @Test
    public void differentConfirmationDoesNotOpen() {
        YoungModeSettingActivity settings = Robolectric.buildActivity(YoungModeSettingActivity.class).setup().get();
        YoungModeInputPasswordActivity open = passwordScreen(settings);
        EditText input = open.findViewById(R.id.young_mode_password_et);
        input.setText("1234");
        input.setText("4321");
        assertEquals(open.getString(R.string.young_mode_password_not_same), ShadowToast.getTextOfLatestToast());
        assertFalse(YoungModeHelper.isYoungModeOpened());
    }
}
