/*
 * Logs in user 502 with the shared StandInServer running, opens the recharge records and polls
 * until the empty hint becomes visible. It then checks that the back row closes the page.
 */
package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recharge records of a user who never completed a payment: the empty hint shows. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRecordActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void noCompletedRechargeShowsTheHint() throws Exception {
        UserSession.saveLogin("502", "token-502", true);
        RechargeRecordActivity activity = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        View hint = activity.findViewById(R.id.my_recharge_hint_tv);
        // The loop runs at most 250 rounds of 20 ms (about five seconds) and exits as soon as the
        // hint shows; if it times out, the assertion below reports it.
        for (int i = 0; i < 250 && hint.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, hint.getVisibility());
        activity.findViewById(R.id.back_rl).performClick();
        // The page is finishing right after the click, so back closes it synchronously.
        assertEquals(true, activity.isFinishing());
    }
}
