/*
 * Tests PtMallBrowserActivity, opened the way the mine page opens it, with a url, a title and
 * need_show_goto set to false. Calling onPageFinished by hand makes the activity inject a
 * javascript: url and expose a bridge object on the web view. The tests call that object's
 * login(String) method by reflection. With a signed-in user, the mall is later reloaded for that
 * user's uid with a redirect parameter, so waitForLoad polls for it. With no user, nothing new
 * loads.
 */
package com.brirenix.hanju.ui.activity.browser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The points mall page: shown as the mine page opens it; its login call reloads the mall. */
@RunWith(RobolectricTestRunner.class)
public class PtMallBrowserActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    private static PtMallBrowserActivity openMall(String url) {
        // as the mine page starts it with the mall address from the server
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PtMallBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "积分商城");
        // With false here, the goto row is expected to be hidden (GONE).
        intent.putExtra("need_show_goto", false);
        return Robolectric.buildActivity(PtMallBrowserActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 8000 ms of wall-clock time, because the reload only arrives after work the
     * login call starts. Each round runs the main-looper tasks due in the next 20 ms of looper
     * time, so posted results get delivered. It returns the first last-loaded url that contains
     * part.
     */
    private static String waitForLoad(WebView webView, String part) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            String last = shadowOf(webView).getLastLoadedUrl();
            if (last != null && last.contains(part)) {
                return last;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, so the loop cannot run past the deadline.
                fail("no page " + part + " loaded; last " + last);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void loginFromThePageLoadsTheMallForTheUser() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        String host = AppConfig.getInstance().getApiHost();
        PtMallBrowserActivity activity = openMall(host + "/web/point-mall");
        WebView webView = activity.findViewById(R.id.browser_wv);
        assertEquals(host + "/web/point-mall", shadowOf(webView).getLastLoadedUrl());
        assertEquals("积分商城", ((TextView) activity.findViewById(R.id.browser_star_tv)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.goto_browser_rl).getVisibility());

        // the page finished: the login bridge is put into it
        shadowOf(webView).getWebViewClient().onPageFinished(webView, host + "/web/point-mall");
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));

        Object bridge = shadowOf(webView).getJavascriptInterface("_shanghaibaoyunwangluo");
        // The bridge's class is not referenced as a type here, so its login method is looked up
        // and invoked reflectively with the item address the page would pass.
        bridge.getClass().getMethod("login", String.class).invoke(bridge, host + "/web/point-mall/item/7");
        String mall = waitForLoad(webView, "/web/point-mall?uid=501");
        // The item address the login call received is expected to come back as a redirect
        // parameter of the reloaded mall url.
        assertTrue(mall, mall.contains("redirect="));
    }

    @Test
    public void loginCallWithoutASignedInUserLoadsNothing() throws Exception {
        UserSession.logout();
        String host = AppConfig.getInstance().getApiHost();
        PtMallBrowserActivity activity = openMall(host + "/web/point-mall");
        WebView webView = activity.findViewById(R.id.browser_wv);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, host + "/web/point-mall");
        // Taken after the injected script has loaded, so any later load would change it.
        String before = shadowOf(webView).getLastLoadedUrl();

        Object bridge = shadowOf(webView).getJavascriptInterface("_shanghaibaoyunwangluo");
        bridge.getClass().getMethod("login", String.class).invoke(bridge, host + "/web/point-mall/item/7");
        // Runs main-looper tasks for 500 ms of looper time; after that the last loaded url must
        // still be the one recorded before the login call.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(before, shadowOf(webView).getLastLoadedUrl());
    }
}
