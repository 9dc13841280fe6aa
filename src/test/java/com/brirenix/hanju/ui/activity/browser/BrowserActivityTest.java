/*
 * Tests BrowserActivity, built from an intent with "url", "title" and "src" extras. The first test
 * checks the loaded url, the title and url text views, and a hint made from the src extra, then
 * closes the hint and expects its row to be gone. The second fills the shadow web view's history
 * so that the back button first goes back inside the page and only then finishes the activity. The
 * last checks that a null url loads nothing.
 */
package com.brirenix.hanju.ui.activity.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app browser: the page from the "url" extra, its title and source hint, going back. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Every test uses the same title and src; only the url changes, and null stands for a missing
     * address.
     */
    private static Intent intent(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "剧迷活动");
        intent.putExtra("src", "活动页");
        return intent;
    }

    @Test
    public void loadsTheUrlWithTitleAndHint() {
        String url = AppConfig.getInstance().getApiHost() + "/web/event";
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent(url)).setup().get();
        WebView webView = activity.findViewById(R.id.browser_wv);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("剧迷活动", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(url, ((TextView) activity.findViewById(R.id.url_tv)).getText().toString());
        // The hint is the src extra after a fixed prefix, so "活动页" is expected to show as
        // "正在进入活动页".
        assertEquals("正在进入活动页", ((TextView) activity.findViewById(R.id.hint_tv)).getText().toString());

        activity.findViewById(R.id.iv_close_hint).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.hint_rl).getVisibility());
    }

    @Test
    public void backGoesBackInThePageThenCloses() {
        String host = AppConfig.getInstance().getApiHost();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent(host + "/web/a")).setup().get();
        WebView webView = activity.findViewById(R.id.browser_wv);
        // the page went on from /web/a to /web/b
        shadowOf(webView).pushEntryToHistory(host + "/web/a");
        shadowOf(webView).pushEntryToHistory(host + "/web/b");

        activity.findViewById(R.id.browser_back_ll).performClick();
        // The first press must call goBack exactly once and leave the activity open; after that
        // one entry is left, so the second press has nowhere to go back to and finishes.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.browser_back_ll).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutUrlNothingLoads() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent(null)).setup().get();
        assertNull(shadowOf((WebView) activity.findViewById(R.id.browser_wv)).getLastLoadedUrl());
    }
}
