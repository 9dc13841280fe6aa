/*
 * Tests the personalised-push switch. Its state is stored under directional_push_setting in
 * PrefsUtils, and the icon shows it. Each click flips both the stored boolean and the icon, a
 * stored false opens the page switched off, and the back view finishes the page.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.tv_library.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The personalised-push setting: a switch kept in the preferences; back closes the page. */
@RunWith(RobolectricTestRunner.class)
public class DirectionalPushActivityTest {

    private static int shownIcon(ImageView view) {
        // The shown state is found from the resource id the drawable was created from, which is
        // the open icon or the close icon.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchTogglesTheStoredSetting() {
        DirectionalPushActivity activity = Robolectric.buildActivity(DirectionalPushActivity.class).setup().get();
        ImageView switchIV = activity.findViewById(R.id.switch_iv);
        // With nothing stored, the switch opens in the on state.
        assertEquals(R.mipmap.switch_open_icon, shownIcon(switchIV));

        switchIV.performClick();
        // Each read passes the default opposite to the expected value, so the assertion passes
        // only if the click really wrote the key.
        assertFalse(PrefsUtils.getBoolean("directional_push_setting", true));
        assertEquals(R.mipmap.switch_close_icon, shownIcon(switchIV));

        switchIV.performClick();
        assertTrue(PrefsUtils.getBoolean("directional_push_setting", false));
        assertEquals(R.mipmap.switch_open_icon, shownIcon(switchIV));
    }

    @Test
    public void storedOffShowsOffAndBackCloses() {
        // The value is stored before the activity is built, so onCreate reads it.
        PrefsUtils.putBoolean("directional_push_setting", false);
        DirectionalPushActivity activity = Robolectric.buildActivity(DirectionalPushActivity.class).setup().get();
        assertEquals(R.mipmap.switch_close_icon, shownIcon(activity.findViewById(R.id.switch_iv)));

        activity.findViewById(R.id.back_view).performClick();
        assertTrue(activity.isFinishing());
    }
}
