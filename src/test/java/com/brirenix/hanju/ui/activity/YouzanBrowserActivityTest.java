package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.standin.StandInServer;
import com.youzan.sdk.web.plugin.YouzanBrowser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop page: loads the given page, hands the signed-in user to the shop, back and close. */
@RunWith(RobolectricTestRunner.class)
public class YouzanBrowserActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * setup() runs create, start and resume, so the views are inflated and any url is already
     * loaded when this returns; a null url goes in as a null extra.
     */
    private static YouzanBrowserActivity open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouzanBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return Robolectric.buildActivity(YouzanBrowserActivity.class, intent).setup().get();
    }

    @Test
    public void loadsThePageAndSyncsTheUserWhenTheShopAsks() {
        // The session and nickname are stored before the activity opens, and the user the browser
        // later receives must carry exactly this id and nickname.
        UserSession.saveLogin("501", "token-501", true);
        PrefsUtils.putString(UserSession.KEY_NICK, "追剧小能手");
        String url = AppConfig.getInstance().getApiHost() + "/web/shop";
        YouzanBrowserActivity activity = open(url, "周边商城");

        YouzanBrowser browser = activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(browser).getLastLoadedUrl());
        assertEquals("周边商城", ((TextView) activity.findViewById(R.id.star_title_tv)).getText().toString());

        // requestLogin stands for the shop page asking for the signed-in user; the two assertions
        // after it check the user the activity handed back.
        browser.requestLogin();
        assertEquals("501", browser.getUser().getUserId());
        assertEquals("追剧小能手", browser.getUser().getNickName());
    }

    @Test
    public void withoutUrlNothingLoadsAndCloseFinishes() {
        YouzanBrowserActivity activity = open(null, "周边商城");
        YouzanBrowser browser = activity.findViewById(R.id.webview);
        assertNull(shadowOf(browser).getLastLoadedUrl());
        // With no url the title view is expected to stay empty, even though a title extra was
        // passed.
        assertEquals("", ((TextView) activity.findViewById(R.id.star_title_tv)).getText().toString());

        activity.findViewById(R.id.back_rl).performClick();
        assertTrue(activity.isFinishing());
    }
}
