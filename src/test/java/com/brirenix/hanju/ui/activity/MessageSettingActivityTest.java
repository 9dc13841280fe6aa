/*
 * Tests MessageSettingActivity and the preferences it writes through PrefsUtils, with no server
 * involved. One test clicks the main switch and expects the comment row to hide, the no-notify tip
 * to show and message_notify_number_style to be stored as false. The other test opens the style
 * dialog from the like row and picks the dot option inside the dialog fragment's view. It then
 * expects like_notify_number_style to be false and the like tip to show the dot style string.
 */
package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.tv_library.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: the message notice switch and the per-kind notice style. */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    @Test
    public void switchHidesTheKindsAndIsKept() {
        MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_setting_comment_rl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_notify_tip).getVisibility());

        activity.findViewById(R.id.message_setting_cache_switch).performClick();

        assertEquals(View.GONE, activity.findViewById(R.id.message_setting_comment_rl).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_notify_tip).getVisibility());
        // Because true is the default, an unwritten key also fails this check, so the click must
        // actually have stored false.
        assertFalse(PrefsUtils.getBoolean("message_notify_number_style", true));
    }

    @Test
    public void choosingTheDotStyleForLikes() {
        MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        TextView likeTip = activity.findViewById(R.id.message_setting_like_tips);
        assertEquals(activity.getString(R.string.notify_limit_style_number), likeTip.getText().toString());

        activity.findViewById(R.id.message_setting_like_rl).performClick();
        // The dialog fragment is shown through a transaction, and idling the main looper commits
        // it so findFragmentByTag can find it under its class-name tag.
        shadowOf(getMainLooper()).idle();
        View dialogRoot = activity.getSupportFragmentManager()
                .findFragmentByTag("com.brirenix.hanju.ui.fragments.dialog.style.MessageStyleSettingDialogFragment")
                .getView();
        dialogRoot.findViewById(R.id.message_style_dot_ll).performClick();
        // Idle again so the effects of the choice on the preference and on the tip text run before
        // the asserts.
        shadowOf(getMainLooper()).idle();

        assertFalse(PrefsUtils.getBoolean("like_notify_number_style", true));
        assertEquals(activity.getString(R.string.notify_limit_style_dot), likeTip.getText().toString());
    }
}
