/*
 * Drives the settings page under Robolectric. Each logout test saves a login for user 501, taps
 * the logout row, answers the confirmation dialog and then checks UserSession and whether the page
 * finishes. logoutAnswering holds the shared tap-and-answer path. The test that leaves the page
 * mid-request repeats that path inline because it needs the ActivityController, not only the
 * activity. The last test clicks each web row and builds the started SimpleWebViewActivity from
 * the captured intent, so it can compare the row's label with the page title.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings: logging out asks first; only a confirmed logout ends the session and closes the page,
 * even one left before the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    /**
     * JUnit runs this once before any test in the class, so the shared StandInServer is up before
     * the first logout request is sent.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /** Taps logout and answers the confirmation with the button of that text. */
    private static MySettingActivity logoutAnswering(String answer) throws InterruptedException {
        // The saved login gives the logout a session to end, and gives the cancelled case a
        // session that must still be there afterwards.
        UserSession.saveLogin("501", "token-501", true);
        MySettingActivity activity = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        TextView logout = activity.findViewById(R.id.logout_tv);
        assertEquals(activity.getString(R.string.logout), logout.getText().toString());
        // Clears dialogs left by earlier tests, so the wait below can only be met by the dialog
        // this click opens.
        ShadowDialog.reset();
        logout.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // findAny searches the dialog's view tree for the given text, so "确定" confirms the logout
        // and "取消" cancels it.
        ShownText.findAny(dialog.getWindow().getDecorView(), answer).performClick();
        // Returning only once the dialog has closed lets callers check the outcome of the answer
        // rather than the open dialog.
        waitFor(() -> !dialog.isShowing());
        return activity;
    }

    @Test
    public void confirmedLogoutEndsTheSessionAndClosesThePage() throws Exception {
        MySettingActivity activity = logoutAnswering("确定");
        // Finishing is waited for and then asserted, so a page that never closes shows up as a
        // failed assertion here.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void aLogoutLeftBeforeTheAnswerEndsTheSession() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        ActivityController<MySettingActivity> page = Robolectric.buildActivity(MySettingActivity.class).setup();
        ShadowDialog.reset();
        page.get().findViewById(R.id.logout_tv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShownText.findAny(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // the answer sends the logout request; the page goes before its reply is handled
        shadowOf(getMainLooper()).idle();
        // The controller takes the page through pause, stop and destroy in lifecycle order; the
        // session must still end even though the page is gone when the reply is handled.
        page.pause().stop().destroy();
        // Drains the tasks still queued on the main thread after destroy, so the assertion sees
        // their effect.
        shadowOf(getMainLooper()).idle();
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void cancelledLogoutKeepsTheSession() throws Exception {
        MySettingActivity activity = logoutAnswering("取消");
        // Idling first lets any queued finish or logout run, so the two assertions cannot pass
        // just because nothing has run yet.
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(UserSession.isLoggedIn());
    }

    /** Each row that opens a web page is named as the page it opens (its title). */
    @Test
    public void webRowsAreNamedAsTheirPages() {
        MySettingActivity activity = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        // Each row is clicked in turn, and getNextStartedActivity consumes the intent that row
        // started; the row's first child is read as its label.
        for (int row : new int[]{R.id.ad_control_rl, R.id.settings_judge, R.id.protocol_about_rl}) {
            activity.findViewById(row).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Builds the web page from the exact intent the row started, so the title compared is
            // the one that row opens.
            SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class, next).setup().get();
            TextView label = (TextView) ((ViewGroup) activity.findViewById(row)).getChildAt(0);
            assertEquals(((TextView) page.findViewById(R.id.title_tv)).getText().toString(), label.getText().toString());
        }
    }
}
