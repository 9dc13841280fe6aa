/*
 * Records every BusEventSendDanmaku and BusEventVideoDialog posted while SendDanmakuController's
 * panel is used signed out. One test sends three times through the same panel: blank text, plain
 * text, and text after picking red. Each step is checked right after its click, because EventBus
 * delivers onEvent on the posting thread.
 */
package com.brirenix.hanju.media2.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.event.BusEventSendDanmaku;
import com.brirenix.hanju.event.BusEventVideoDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Sending a danmaku from the player's send panel: without login only a plain (scrolling, white)
 * danmaku goes out; a coloured one asks for login instead; blank text sends nothing and says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendDanmakuControllerTest {

    /**
     * Danmaku that went out, in posting order.
     */
    private final List<BusEventSendDanmaku> sent = new ArrayList<>();
    /**
     * Dialog prompts, such as the request to log in.
     */
    private final List<BusEventVideoDialog> prompts = new ArrayList<>();

    public void onEvent(BusEventSendDanmaku event) {
        sent.add(event);
    }

    public void onEvent(BusEventVideoDialog event) {
        prompts.add(event);
    }

    @Before
    public void setUp() {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // signed out (an earlier test class may have left a login behind)
        UserSession.logout();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void plainDanmakuGoesOutColouredOneAsksForLogin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SendDanmakuController panel = new SendDanmakuController(activity);
        panel.ensureViews();
        // showControls is called before the input and buttons are used.
        panel.showControls();
        EditText input = panel.findViewById(R.id.danmaku_send_et);

        // Only spaces: treated as blank, so no event is posted and the danmaku_cannot_be_empty
        // toast is shown.
        input.setText("   ");
        panel.findViewById(R.id.danmaku_send_btn).performClick();
        assertTrue(sent.isEmpty());
        assertEquals(activity.getString(R.string.danmaku_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        input.setText("好看");
        panel.findViewById(R.id.danmaku_send_btn).performClick();
        assertEquals(1, sent.size());
        assertEquals("好看", sent.get(0).text);
        // Type 2 and colour 20 are the values the plain, signed-out danmaku is expected to carry.
        assertEquals(2, sent.get(0).type);
        assertEquals(20, sent.get(0).color);

        // Picking red makes the next send need login: sent stays at 1 and one prompt of type 1 is
        // posted instead.
        panel.findViewById(R.id.danmaku_color_red_iv).performClick();
        input.setText("红色的");
        panel.findViewById(R.id.danmaku_send_btn).performClick();
        assertEquals(1, sent.size());
        assertEquals(1, prompts.size());
        assertEquals(1, prompts.get(0).type);
    }
}
