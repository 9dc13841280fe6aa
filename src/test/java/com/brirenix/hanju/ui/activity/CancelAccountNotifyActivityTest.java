/*
 * Covers the first step of cancelling an account. One test logs in with a nickname and checks the
 * nickname is shown and continue starts disabled. Ticking the agreement enables it, and continuing
 * starts `CancelAccountReasonActivity` and finishes this screen. The other clicks the first link
 * span in the policy text and checks it opens `SimpleWebViewActivity` on the server's cancel
 * agreement address. It then fetches that page over HTTP for a 200 answer containing 注销协议.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Cancelling the account: going on needs the agreement ticked first; its link opens the server's agreement page. */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountNotifyActivityTest {

    /**
     * No server is started in this test: its checks rest on the saved session and the screen's own
     * views.
     */
    @Test
    public void continueNeedsTheAgreement() {
        UserSession.saveLogin("502", "token-502", true);
        // The nickname stored here is the one the screen must show.
        UserSession.setNickName("新来的观众");
        CancelAccountNotifyActivity activity = Robolectric.buildActivity(CancelAccountNotifyActivity.class).setup().get();
        assertEquals("新来的观众", ((TextView) activity.findViewById(R.id.cancel_account_nick_tv)).getText().toString());
        // Continue stays disabled until the agreement is ticked.
        assertFalse(activity.findViewById(R.id.cancel_account_continue_btn).isEnabled());

        // Tapping the agree icon ticks the agreement and enables continue.
        activity.findViewById(R.id.cancel_account_agree_iv).performClick();
        assertTrue(activity.findViewById(R.id.cancel_account_continue_btn).isEnabled());
        activity.findViewById(R.id.cancel_account_continue_btn).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CancelAccountReasonActivity.class.getName(), next.getComponent().getClassName());
        // Continuing both starts the reason screen and finishes this one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementLinkOpensTheServersPage() throws Exception {
        // The returned server supplies `url()`, the base of the agreement address the link must
        // carry.
        StandInServer server = StandInServer.startShared();
        UserSession.saveLogin("502", "token-502", true);
        CancelAccountNotifyActivity activity = Robolectric.buildActivity(CancelAccountNotifyActivity.class).setup().get();
        TextView policy = activity.findViewById(R.id.cancel_account_policy_tv);
        // The cast assumes the policy text is Spanned, which holds when it carries a link span.
        Spanned text = (Spanned) policy.getText();
        // Calls the first ClickableSpan's `onClick` directly with the TextView, as a tap on the
        // link would. With no span, indexing `[0]` throws.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(policy);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("web_url");
        assertEquals(server.url() + "/api/common/cancel_agreement", url);
        // A real HTTP request to the address the app built. `getInputStream` throws IOException
        // for error statuses, so a bad address fails before the 200 check.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = page.getInputStream()) {
            assertEquals(200, page.getResponseCode());
            // The body is decoded as UTF-8 so the Chinese title can be matched.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("注销协议"));
        }
    }
}
