package com.brirenix.hanju.contribute.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.tv_library.PrefsUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contribution notes page: its text comes from the server and is kept for offline use. */
@RunWith(RobolectricTestRunner.class)
public class SimpleWebViewActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void contributionNotesAreLoaded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class)
                .putExtra("web_type", 8);
        SimpleWebViewActivity activity = Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();
        assertEquals("投稿须知", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());

        // Polls for up to 8 s, idling the looper, until the cache key is no longer empty.
        long end = System.currentTimeMillis() + 8000;
        while (PrefsUtils.get("web_view_cache_8", "").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The stored text begins with the page title.
        assertTrue(PrefsUtils.get("web_view_cache_8", "").startsWith("投稿须知"));

        activity.findViewById(R.id.close_webview_tv).performClick();
        assertTrue(activity.isFinishing());
    }
}
