package com.brirenix.hanju.ui.activity.browser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.media.activity.VideoWebAdvActivity;
import com.brirenix.hanju.model.bean.webvideo.WebVideoSourceResult;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.tv_library.webview.WebInterface;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An episode's web page: the injected script finds its video, which opens in the web-source player. */
@RunWith(RobolectricTestRunner.class)
public class VideoBrowserActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    private static VideoBrowserActivity open(String url) {
        Intent intent = new Intent().putExtra("url", url).putExtra("sid", "1001").putExtra("pid", "100102")
                .putExtra("seriesNo", 2).putExtra("wmode", 1);
        return Robolectric.buildActivity(VideoBrowserActivity.class, intent).setup().get();
    }

    /** What the page's script finds: the address of the page's video. */
    private static String videoSourceOf(String pageUrl) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(pageUrl).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            Matcher m = Pattern.compile("<video[^>]*src=\"([^\"]+)\"").matcher(s.next());
            assertTrue(m.find());
            return new URL(new URL(pageUrl), m.group(1)).toString();
        }
    }

    @Test
    public void loadsThePageAndOpensItsVideoSource() throws Exception {
        String url = AppConfig.getInstance().getHost() + "/play/1001/2";
        VideoBrowserActivity activity = open(url);
        ShadowWebView web = shadowOf(activity.webview);
        assertEquals(url, web.getLastLoadedUrl());

        // the page finished: the helper script and its calls go into the page
        web.getWebViewClient().onPageFinished(activity.webview, url);
        shadowOf(getMainLooper()).idle();
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:"));

        // the script reports the page's video through the page's interface
        String source = videoSourceOf(url);
        // Episode 2 of series 1001 is expected to point at the video file of pid 100102.
        assertTrue(source.endsWith("/media/100102.mp4"));
        WebInterface page = (WebInterface) web.getJavascriptInterface("_shanghaibaoyunwangluo");
        // Stands for the injected script's report: the first argument names the message kind and
        // the second carries the JSON with the source.
        page.alert("webvideosrc", new JSONObject().put("source", source).toString(), "");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(VideoWebAdvActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(source, ((WebVideoSourceResult) next.getSerializableExtra("result")).getSource());
        assertEquals("1001", next.getStringExtra("sid"));
        assertEquals(2, next.getIntExtra("seriesNo", 0));
        // Once it hands the source on to the player, the browser is expected to close itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAnswerThatIsNoSourceOpensNothing() throws Exception {
        String url = AppConfig.getInstance().getHost() + "/play/1001/2";
        VideoBrowserActivity activity = open(url);
        WebInterface page = (WebInterface) shadowOf(activity.webview).getJavascriptInterface("_shanghaibaoyunwangluo");
        // A body that is not JSON with a source must start no activity and must leave the browser
        // open.
        page.alert("webvideosrc", "no source here", "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
