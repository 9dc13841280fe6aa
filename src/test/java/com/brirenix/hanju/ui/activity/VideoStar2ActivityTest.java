/*
 * Drives VideoStar2Activity under Robolectric in landscape against a server started once for the
 * class, with every media source reporting a one-minute video and a connected Wi-Fi network set
 * before each test. Each test builds the activity from an Intent carrying the int star id 2 and a
 * HotVideoItem, then polls with waitFor until a change shows on screen: the title and hidden
 * author line, a saved danmaku, or a reduced gold balance. The gift test also reads the server's
 * own store to see the charge land. The history test tears the activity down fully before querying
 * the Room database.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** A star's video played full screen from the video item of the star's lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VideoStar2ActivityTest {

    /**
     * Kept in a static field so the gift test can read user 501's record from the server's store
     * after the send.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startShared();
    }

    @Before
    public void setUp() {
        // Every data source reports a 60000 ms duration and a 0 ms preparation delay, so the
        // shadow player prepares without waiting.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any connectivity query from the activity sees a connected Wi-Fi network instead of no
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void playsTheStarVideoAndShowsItsAuthorUntilItPlays() throws Exception {
        HotVideoItem hot = new HotVideoItem();
        hot.setGvid("g1");
        hot.setVid("v1");
        AuthorInfo author = new AuthorInfo();
        author.setName("小雨");
        // The author's name is set only here, so the "By" line asserted below can come only from
        // the extra, before any server reply.
        hot.setAuthor(author);
        // The star id goes in as an int here, while VideoTestActivityTest passes its series id as
        // a String.
        Intent intent = new Intent().putExtra("sid", 2).putExtra("hot", hot);
        VideoStar2Activity activity = Robolectric.buildActivity(VideoStar2Activity.class, intent).setup().get();
        TextView authorView = activity.findViewById(R.id.video_star_author_tv);
        assertEquals("By 小雨", authorView.getText().toString());

        TextView title = activity.findViewById(R.id.small_video_layout_title_tv);
        // waitFor's result is not checked; the two asserts below fail if the author line never
        // hid.
        waitFor(() -> authorView.getVisibility() == View.GONE);
        // the video's title comes from the server; once it plays the author line goes
        assertEquals("《春日来信》雨中读信名场面", title.getText().toString());
        assertEquals(View.GONE, authorView.getVisibility());
    }

    /** The star's video 《春日来信》雨中读信名场面 (gvid g1), played by star 2's page. */
    private static ActivityController<VideoStar2Activity> playStarVideo() {
        // Unlike the first test, no author is set: the callers only look at danmaku, history and
        // gifts.
        HotVideoItem hot = new HotVideoItem();
        hot.setGvid("g1");
        hot.setVid("v1");
        // Returns the controller, not the activity, so a test can drive pause, stop and destroy.
        return Robolectric.buildActivity(VideoStar2Activity.class,
                new Intent().putExtra("sid", 2).putExtra("hot", hot)).setup();
    }

    @Test
    public void showsTheVideosSavedDanmaku() throws Exception {
        VideoStar2Activity activity = playStarVideo().get();
        master.flame.danmaku.ui.widget.DanmakuView danmaku = activity.findViewById(R.id.small_video_layout_danmaku_view);
        // Each poll draws the view into this off-screen 320×180 canvas before asking which items
        // are visible.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        // the data set's 这段看几遍都会哭 at 4 s, as the short-video player shows it (the clock moves on as the video
        // plays, from whenever its address has come)
        assertTrue(waitFor(() -> {
            // Each poll moves the main looper's clock 100 ms, so reaching the 4 s item takes at
            // least 40 polls once playback has started.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            danmaku.draw(canvas);
            // contentEquals compares by characters, whatever CharSequence type the item's text
            // holds.
            return danmaku.getCurrentVisibleDanmakus().getCollection().stream().anyMatch(d -> "这段看几遍都会哭".contentEquals(d.text));
        }));
    }

    @Test
    public void keepsNoSeriesInThePlayHistory() throws Exception {
        ActivityController<VideoStar2Activity> screen = playStarVideo();
        waitFor(() -> screen.get().findViewById(R.id.video_star_author_tv).getVisibility() == View.GONE);
        // Three more seconds of playback pass, so an empty history is not met just by a video that
        // never played.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        // Lifecycle steps go in order; the history query runs only after destroy has finished.
        screen.pause().stop().destroy();
        // 观看历史 lists series: the star's video is none
        assertEquals(0, MyApplication.getRoomDatabase().getVideoPlayHistoryDao().querySeriesHistory(0).size());
    }

    @Test
    public void aGiftSentOnTheVideoIsPaidWithTheUsersGold() throws Exception {
        // The gift is charged to uid 501; the finally block logs out again so later tests start
        // with no session.
        UserSession.saveLogin("501", "token-501", true);
        try {
            VideoStar2Activity activity = playStarVideo().get();
            waitFor(() -> activity.findViewById(R.id.video_star_author_tv).getVisibility() == View.GONE);
            ((com.brirenix.hanju.media2.HVideoView) activity.findViewById(R.id.poi_video_view)).onActionEvent(100, null);
            View board = activity.findViewById(R.id.small_video_layout_gift_controller);
            TextView balance = activity.findViewById(R.id.gold_balance_tv);
            // A one-element array lets the lambda hand out the found view, since captured locals
            // must be effectively final.
            View[] flowers = new View[1];
            // Both must hold before clicking: a view showing the flower gift's name and a balance
            // reading 120.
            waitFor(() -> (flowers[0] = ShownText.findAny(board, "花束")) != null && "120".contentEquals(balance.getText()));
            ((View) flowers[0].getParent()).performClick();
            activity.findViewById(R.id.send_btn).performClick();
            // the combo goes to the server when its countdown (3 s) ends
            waitFor(() -> {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                // The gold drops from 120 to 115, so one flower costs 5 gold.
                return server.getStore().find("users", "uid", "501").get("gold").getAsInt() == 115;
            });
            // Repeated after the wait, whose result is ignored, so a timeout still fails the test.
            assertEquals(115, server.getStore().find("users", "uid", "501").get("gold").getAsInt());
        } finally {
            UserSession.saveLogin("", "", false);
        }
    }
}
