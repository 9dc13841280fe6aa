package com.brirenix.hanju.ui.activity.common;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.event.BusEventSendDanmaku;
import com.brirenix.hanju.media2.HVideoView;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.VideoPoiActivity;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * Danmaku and gifts of the full-screen player (its DanmakuActivity and GiftActivity parts); a gold
 * recharge from the gift board tells that it is not paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GiftActivityTest {

    private static StandInServer server;

    private ActivityController<VideoPoiActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startShared();
    }

    @Before
    public void setUp() {
        UserSession.saveLogin("", "", false);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        onNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** Closes the player, so it no longer takes the danmaku that later tests send. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    static void onNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private VideoPoiActivity open() throws InterruptedException {
        Intent intent = new Intent().putExtra("sid", "1001").putExtra("seriesNo", 1);
        controller = Robolectric.buildActivity(VideoPoiActivity.class, intent);
        VideoPoiActivity activity = controller.setup().get();
        TextView title = activity.findViewById(R.id.small_video_layout_title_tv);
        waitFor(() -> "春日来信第1集".contentEquals(title.getText()));
        return activity;
    }

    @Test
    public void sentDanmakuReachesTheServer() throws Exception {
        VideoPoiActivity activity = open();
        EventBus.getDefault().post(new BusEventSendDanmaku("好看", 2, 12, 20));
        List<JsonObject>[] sent = new List[1];
        waitFor(() -> !(sent[0] = server.getStore().where("danmaku",
                d -> "好看".equals(d.get("text").getAsString()) && "100101".equals(d.get("pid").getAsString()))).isEmpty());
        assertEquals(1, sent[0].size());
        assertNotNull(activity);
    }

    @Test
    public void giftBoardShowsTheGiftsAndAsksToLogInBeforeSending() throws Exception {
        VideoPoiActivity activity = open();
        HVideoView videoView = activity.findViewById(R.id.poi_video_view);
        videoView.onActionEvent(100, null);
        View gifts = activity.findViewById(R.id.small_video_layout_gift_controller);
        assertEquals(View.VISIBLE, gifts.getVisibility());

        // not signed in: sending asks to log in first
        activity.findViewById(R.id.send_btn).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void rechargeFromTheGiftBoardShowsItIsNotPaid() throws Exception {
        VideoPoiActivity activity = open();
        HVideoView videoView = activity.findViewById(R.id.poi_video_view);
        videoView.onActionEvent(100, null);
        activity.findViewById(R.id.gold_balance_ll).performClick();
        // the gold products come from the server, then the recharge dialog opens
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(getMainLooper()).idle();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }
}
