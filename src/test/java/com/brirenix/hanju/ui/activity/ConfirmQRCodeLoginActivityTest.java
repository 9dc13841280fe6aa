/*
 * Drives QR sign-in through two screens under Robolectric. A code is typed into the scanner screen
 * and submitted, and the captured intent builds the confirmation screen, whose confirm button is
 * then clicked. Each test waits on the main looper for the outcome and then checks the shared
 * server's qrLogins records. A signed-in user's confirm closes the screen and stores the scanned
 * code as the entry's message. A signed-out user sees the failure view, and nothing is stored.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** QR sign-in: a scanned code opens the confirmation, whose confirm reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmQRCodeLoginActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is shared across tests, so the store checks can see records left by earlier
        // confirms.
        server = StandInServer.startShared();
    }

    /** Scans the code (typed into the scanner stand-in) and opens the confirmation it starts. */
    private static ConfirmQRCodeLoginActivity scan(String code) {
        ScanQRcodeActivity scanner = Robolectric.buildActivity(ScanQRcodeActivity.class).setup().get();
        ((EditText) scanner.findViewById(R.id.scan_qrcode_text_et)).setText(code);
        scanner.findViewById(R.id.scan_qrcode_done_tv).performClick();
        // The done click only records the launch; this intent is checked for its target class and
        // then reused unchanged, so the confirmation screen gets whatever extras the scanner put
        // in it.
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ConfirmQRCodeLoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ConfirmQRCodeLoginActivity.class, next).setup().get();
    }

    @Test
    public void confirmingTheScannedCodeSignsInElsewhere() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        ConfirmQRCodeLoginActivity confirm = scan("desk-login-42");
        confirm.findViewById(R.id.confirm_btn).performClick();
        // The confirm request completes asynchronously, so waitFor keeps running the main looper
        // until the screen starts finishing.
        waitFor(confirm::isFinishing);
        assertTrue(confirm.isFinishing());
        assertEquals("desk-login-42", server.getStore().all("qrLogins").get(0).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void withoutLoginTheConfirmationShowsTheFailure() throws Exception {
        UserSession.logout();
        ConfirmQRCodeLoginActivity confirm = scan("desk-login-43");
        // The failure view is looked up before the click so that the wait below can poll its
        // visibility.
        View fail = confirm.findViewById(R.id.showfail);
        confirm.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fail.getVisibility());
        assertEquals(0, server.getStore().all("qrLogins").size());
    }
}
