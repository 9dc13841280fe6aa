package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cancelling the account: going on needs the agreement ticked first. */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountNotifyActivityTest {

    @Test
    public void continueNeedsTheAgreement() {
        UserSession.saveLogin("502", "token-502", true);
        UserSession.setNickName("新来的观众");
        CancelAccountNotifyActivity activity = Robolectric.buildActivity(CancelAccountNotifyActivity.class).setup().get();
        assertEquals("新来的观众", ((TextView) activity.findViewById(R.id.cancel_account_nick_tv)).getText().toString());
        assertFalse(activity.findViewById(R.id.cancel_account_continue_btn).isEnabled());

        activity.findViewById(R.id.cancel_account_agree_iv).performClick();
        assertTrue(activity.findViewById(R.id.cancel_account_continue_btn).isEnabled());
        activity.findViewById(R.id.cancel_account_continue_btn).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CancelAccountReasonActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
