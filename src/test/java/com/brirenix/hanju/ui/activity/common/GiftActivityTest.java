package com.brirenix.hanju.ui.activity.common;

import static com.brirenix.hanju.host.MainLooper.waitFor;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.media2.HVideoView;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.VideoPoiActivity;
import com.google.gson.JsonObject;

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

    /**
     * Kept so that tests can query the store for what the app sent to the server.
     */
    private static StandInServer server;

    /**
     * Holds this test's activity controller, so tearDown can take the activity through pause, stop
     * and destroy.
     */
    private ActivityController<VideoPoiActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startShared();
    }

    @Before
    public void setUp() {
        UserSession.saveLogin("", "", false);
        // Every data source reports a 60000 ms duration and no preparation delay, so the player
        // can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Reports a connected Wi-Fi network before each test; onNetwork can be called again with
        // another network type.
        onNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** Closes the player, so it no longer takes the danmaku that later tests send. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        UserSession.saveLogin("", "", false);
    }

    static void onNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected, available NetworkInfo of the given type, with subtype 0, the active
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private VideoPoiActivity open() throws InterruptedException {
        Intent intent = new Intent().putExtra("sid", "1001").putExtra("seriesNo", 1);
        controller = Robolectric.buildActivity(VideoPoiActivity.class, intent);
        VideoPoiActivity activity = controller.setup().get();
        TextView title = activity.findViewById(R.id.small_video_layout_title_tv);
        // The title is only set once the episode data arrives, so open() waits for the title of
        // series 1001, episode 1 before returning.
        waitFor(() -> "春日来信第1集".contentEquals(title.getText()));
        return activity;
    }

    /** A tap on the picture, as a finger gives it: the bars come up. */
    private static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        // Touches the centre of the view, with the up event 50 ms after the down event, so it
        // arrives as a tap.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void writtenDanmakuReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        VideoPoiActivity activity = open();
        View input = activity.findViewById(R.id.small_video_send_danmaku_controller);
        View send = activity.findViewById(R.id.danmaku_send_btn);
        tap(activity.findViewById(R.id.poi_video_view));
        activity.findViewById(R.id.small_video_layout_send_danmaku_tv).performClick();
        assertEquals(View.VISIBLE, input.getVisibility());

        ((EditText) activity.findViewById(R.id.danmaku_send_et)).setText("好看");
        send.performClick();
        // A one-element array, so the lambda can hand the matched rows out to the assertions.
        List<JsonObject>[] sent = new List[1];
        // Waits until the server has stored a danmaku with text "好看" for pid 100101. Exactly one
        // must be stored, and the input panel must be closed afterwards.
        waitFor(() -> !(sent[0] = server.getStore().where("danmaku",
                d -> "好看".equals(d.get("text").getAsString()) && "100101".equals(d.get("pid").getAsString()))).isEmpty());
        assertEquals(1, sent[0].size());
        assertTrue(input.getVisibility() != View.VISIBLE);

        // again, with nothing written: the panel says so and sends nothing
        tap(activity.findViewById(R.id.poi_video_view));
        activity.findViewById(R.id.small_video_layout_send_danmaku_tv).performClick();
        // The send button stays enabled with empty text, so the refusal has to come from its click
        // handler as a toast, and the panel must stay open.
        assertTrue(send.isEnabled());
        send.performClick();
        assertEquals(activity.getString(R.string.danmaku_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, input.getVisibility());
    }

    @Test
    public void giftButtonOpensTheBoardWhichAsksToLogInBeforeSending() throws Exception {
        VideoPoiActivity activity = open();
        tap(activity.findViewById(R.id.poi_video_view));
        View giftButton = activity.findViewById(R.id.small_video_gift_iv);
        assertEquals(View.VISIBLE, giftButton.getVisibility());
        giftButton.performClick();
        View gifts = activity.findViewById(R.id.small_video_layout_gift_controller);
        assertEquals(View.VISIBLE, gifts.getVisibility());

        // not signed in: sending asks to log in first, for gifts
        activity.findViewById(R.id.send_btn).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(ShownText.findAny(dialog.getWindow().getDecorView(), "登录后才可使用道具"));
    }

    @Test
    public void sentGiftShowsTheGoldTheServerLeaves() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        VideoPoiActivity activity = open();
        tap(activity.findViewById(R.id.poi_video_view));
        activity.findViewById(R.id.small_video_gift_iv).performClick();
        View board = activity.findViewById(R.id.small_video_layout_gift_controller);
        TextView balance = activity.findViewById(R.id.gold_balance_tv);
        View[] flowers = new View[1];
        // Waits until the board has loaded a "花束" gift and the balance shows the 120 gold the
        // server holds for user 501.
        waitFor(() -> (flowers[0] = ShownText.findAny(board, "花束")) != null && "120".contentEquals(balance.getText()));
        assertEquals("120", balance.getText().toString());

        ((View) flowers[0].getParent()).performClick();
        activity.findViewById(R.id.send_btn).performClick();
        // the combo goes to the server when its countdown (3 s) ends
        for (int i = 0; i < 300 && !"115".contentEquals(balance.getText()); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(115, server.getStore().find("users", "uid", "501").get("gold").getAsInt());
        assertEquals("115", balance.getText().toString());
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
