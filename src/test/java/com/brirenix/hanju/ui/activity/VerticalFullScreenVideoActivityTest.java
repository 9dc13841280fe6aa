/*
 * Opens VerticalFullScreenVideoActivity with the extras the staggered list passes and drives it
 * against the shared server, started once for the class. Pages come from a RecyclerView, the
 * player of the page in front is reached through getPlayFragment(), and swipeUp() sends a raw
 * touch gesture to move one page. Helpers build HotVideoItem values with or without an author,
 * read what the player has loaded, and find a page's view by adapter position. Most tests that
 * sign in as user 501 sign out again in a finally block. forgetTaps() clears the ClickThrottle
 * record before each test.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.ViewGroup;
import android.widget.EditText;
import com.brirenix.hanju.media.danmaku.DanmakuService;
import com.brirenix.hanju.media.danmaku.SvrDanmakuList;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.module.input.fragment.InputDanmakuFragment3;
import com.brirenix.hanju.module.input.view.PortraitDanmakuSendView;
import java.time.Duration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.media.fragment.VerticalFullScreenVideoPlayFragment;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.AuthorAttr;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.data.cache.VideoAuthorRepository;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.adapters.HotCategoryVideoDelegateAdapter;
import com.brirenix.hanju.ui.fragments.dialog.style.HotVerticalFullScreenVideoMoreDialogFragment;
import com.brirenix.hanju.ui.widgets.HotVerticalFullScreenVideoSeriesHintView;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.view.ControllerVideoView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The vertical full-screen feed as the staggered list opens it: each video a page, the page in
 * front playing in a VerticalFullScreenVideoPlayFragment; swiping up plays the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalFullScreenVideoActivityTest {

    /**
     * Kept so that tests can query the server's store for the records a click changed.
     */
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.startShared();
    }

    /**
     * The more button lets one tap a second through (ClickThrottle); the host's clock starts again
     * with each test, so a tap noted by an earlier test may still fall within that second.
     */
    @Before
    public void forgetTaps() throws Exception {
        // ClickThrottle is one shared instance that lives across tests, so its private map of
        // allowed taps is reached by reflection and cleared.
        Field taps = ClickThrottle.class.getDeclaredField("mLastAllowed");
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(ClickThrottle.getInstance())).clear();
    }

    private static void swipeUp(VerticalFullScreenVideoActivity activity) {
        // A single gesture sharing one down time: down at y 1500, a move to 1000, then up at 400
        // after 40 ms. This is a fast 1100 px upward fling, which the tests rely on to move one
        // page. Idling afterwards lets the scroll and the page change settle.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, 1000, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500, 400, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** The clicked video as the staggered list puts it in the intent. */
    private static VerticalFullScreenVideoActivity open(HotVideoItem video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerticalFullScreenVideoActivity.class);
        // The video goes in as a Serializable under shortVideo, the same key under which the feed
        // later passes a video on to the detail screen.
        intent.putExtra("shortVideo", video);
        intent.putExtra("from", 1);
        // The start rectangle, 360 by 480 at (0, 300), describes the clicked cell as the list
        // passes it along.
        intent.putExtra("startX", 0);
        intent.putExtra("startY", 300);
        intent.putExtra("startWidth", 360);
        intent.putExtra("startHeight", 480);
        return Robolectric.buildActivity(VerticalFullScreenVideoActivity.class, intent).setup().get();
    }

    private static HotVideoItem video(String gvid, String title) {
        HotVideoItem video = new HotVideoItem();
        video.setGvid(gvid);
        video.setTitle(title);
        return video;
    }

    /** The clicked video with its author (uid) and whether the user follows him (followed 1), as the lists give it. */
    private static HotVideoItem byAuthor(String gvid, int uid, int followed) {
        // The gvid doubles as the title, since these tests never read the title.
        HotVideoItem video = video(gvid, gvid);
        AuthorInfo author = new AuthorInfo();
        author.setUid(uid);
        author.setFollowed(followed);
        video.setAuthor(author);
        return video;
    }

    /** What the player of the page in front has looked up to play. */
    private static VideoInfo playing(VerticalFullScreenVideoActivity activity) {
        VerticalFullScreenVideoPlayFragment player = activity.getPlayFragment();
        // Gives null until the fragment and its ControllerVideoView exist, so callers can pass it
        // to waitFor as a condition.
        if (player == null || !(player.getView() instanceof ControllerVideoView)) {
            return null;
        }
        ControllerVideoView view = (ControllerVideoView) player.getView();
        // Stays null until the video bridge exists. After that it is the VideoInfo looked up for
        // playback, whose vid is compared with the video's gvid.
        return view.getVideoBridge() != null ? view.getVideoBridge().getCurrentVideoInfo() : null;
    }

    private static View currentPage(VerticalFullScreenVideoActivity activity, int index) {
        RecyclerView list = activity.findViewById(R.id.vertical_video_list);
        // findViewByPosition gives null for a page that is not laid out, which is why tests wait
        // on it before clicking inside a page.
        return list.getLayoutManager().findViewByPosition(index);
    }

    @Test
    public void theFeedPlaysTheClickedVideoAndSwipingUpPlaysTheNext() throws Exception {
        VerticalFullScreenVideoActivity activity = open(video("g1", "《春日来信》雨中读信名场面"));
        TextView position = activity.findViewById(R.id.vertical_video_position);
        // the clicked video and the four others of the data set
        waitFor(() -> "1/5".contentEquals(position.getText()));
        assertEquals("1/5", position.getText().toString());
        // The label and the player are waited for one after the other, since each can lag behind
        // setup.
        waitFor(() -> playing(activity) != null);
        VideoInfo first = playing(activity);
        assertNotNull(first);
        assertEquals("g1", first.vid);
        // The path the player looked up is an mp4 file.
        assertTrue(first.path.endsWith(".mp4"));
        TextView intro = currentPage(activity, 0).findViewById(R.id.video_intro_tv);
        assertEquals("《春日来信》雨中读信名场面", intro.getText().toString());

        swipeUp(activity);
        // The label reads 2/5 as soon as swipeUp has idled the looper, with no further wait.
        assertEquals("2/5", position.getText().toString());
        // The next gvid is read from the activity rather than assumed, and the player is waited on
        // until it has loaded that gvid.
        String next = activity.getCurrentVideo().getGvid();
        waitFor(() -> playing(activity) != null && next.equals(playing(activity).vid));
        assertEquals(next, playing(activity).vid);
        // one player: the one of the page in front
        int players = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VerticalFullScreenVideoPlayFragment) {
                players++;
            }
        }
        assertEquals(1, players);
        TextView nextIntro = currentPage(activity, 1).findViewById(R.id.video_intro_tv);
        assertEquals(activity.getCurrentVideo().getTitle(), nextIntro.getText().toString());

        // 看正片 opens the series page of the video's series
        HotVerticalFullScreenVideoSeriesHintView hint = currentPage(activity, 1).findViewById(R.id.vertical_full_screen_series_hint_view);
        // The hint text is built from the series tag's name, and the click passes that tag's sid
        // on as seriesId.
        assertEquals("看正片：" + hint.getSeriesTag().getName(), hint.getText().toString());
        hint.performClick();
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals(HanjuDetailActivity.class.getName(), series.getComponent().getClassName());
        assertEquals(hint.getSeriesTag().getSid(), series.getStringExtra("seriesId"));

        // the intro opens the video on top of its detail page
        nextIntro.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoShortTopPlayActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(next, ((HotVideoItem) detail.getSerializableExtra("shortVideo")).getGvid());
    }

    @Test
    public void theMoreButtonOpensTheMoreSheet() throws Exception {
        VerticalFullScreenVideoActivity activity = open(video("g1", "《春日来信》雨中读信名场面"));
        waitFor(() -> currentPage(activity, 0) != null);
        // The more button is clicked as soon as the first page exists; forgetTaps() keeps an
        // earlier test's tap from holding it back.
        currentPage(activity, 0).findViewById(R.id.video_more_v).performClick();
        shadowOf(getMainLooper()).idle();
        // The sheet is looked up under its class name, the tag the feed adds it with.
        HotVerticalFullScreenVideoMoreDialogFragment sheet = (HotVerticalFullScreenVideoMoreDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(HotVerticalFullScreenVideoMoreDialogFragment.class.getName());
        assertNotNull(sheet);
        assertEquals("g1", sheet.getMVideoItem().getGvid());
        // Cancel removes the sheet from the fragment manager once the looper is idled.
        sheet.getView().findViewById(R.id.cancel_tv).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager()
                .findFragmentByTag(HotVerticalFullScreenVideoMoreDialogFragment.class.getName()));
    }

    /** The more sheet of a video the user has collected (501's g3) offers 已收藏. */
    @Test
    public void theMoreSheetShowsAVideoCollected() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        VerticalFullScreenVideoActivity activity = open(video("g1", "《春日来信》雨中读信名场面"));
        TextView position = activity.findViewById(R.id.vertical_video_position);
        waitFor(() -> "1/5".contentEquals(position.getText()));
        // From the first of five pages, at most four swipes reach g3; the loop stops as soon as g3
        // is in front.
        for (int i = 0; i < 4 && !"g3".equals(activity.getCurrentVideo().getGvid()); i++) {
            swipeUp(activity);
        }
        // The label is one-based, so 3/5 gives page index 2.
        int page = Integer.parseInt(position.getText().toString().split("/")[0]) - 1;
        waitFor(() -> currentPage(activity, page) != null);
        currentPage(activity, page).findViewById(R.id.video_more_v).performClick();
        shadowOf(getMainLooper()).idle();
        HotVerticalFullScreenVideoMoreDialogFragment sheet = (HotVerticalFullScreenVideoMoreDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(HotVerticalFullScreenVideoMoreDialogFragment.class.getName());
        assertEquals("g3", sheet.getMVideoItem().getGvid());
        // User 501 has g3 collected on the server, so the sheet reads it as collected.
        assertEquals("已收藏", ((TextView) sheet.getView().findViewById(R.id.collect_tv)).getText().toString());
    }

    /** The clicked video that the user has collected (501's g1) reads 已收藏 in 更多; one tap uncollects it. */
    @Test
    public void theClickedVideoCollectedReadsCollectedAndOneTapUncollectsIt() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        try {
            VerticalFullScreenVideoActivity activity = open(video("g1", "《春日来信》雨中读信名场面"));
            TextView position = activity.findViewById(R.id.vertical_video_position);
            waitFor(() -> "1/5".contentEquals(position.getText()));
            currentPage(activity, 0).findViewById(R.id.video_more_v).performClick();
            shadowOf(getMainLooper()).idle();
            View sheet = activity.getSupportFragmentManager()
                    .findFragmentByTag(HotVerticalFullScreenVideoMoreDialogFragment.class.getName()).getView();
            assertEquals("已收藏", ((TextView) sheet.findViewById(R.id.collect_tv)).getText().toString());
            // The label flips as soon as it is clicked; the wait below then checks that the
            // server's store no longer holds the 501/g1 record.
            sheet.findViewById(R.id.collect_ll).performClick();
            assertEquals("收藏", ((TextView) sheet.findViewById(R.id.collect_tv)).getText().toString());
            // The result of waitFor is asserted, so the test fails if the record is still there
            // when the wait gives up.
            assertTrue(waitFor(() -> sServer.getStore().where("videoCollects",
                    c -> c.get("uid").getAsLong() == 501 && "g1".equals(c.get("gvid").getAsString())).isEmpty()));
        } finally {
            // Signing out with empty values resets the static session for later tests, even when
            // an assertion above fails.
            UserSession.saveLogin("", "", false);
        }
    }

    @Test
    public void theCommentButtonOpensTheVideosComments() throws Exception {
        VerticalFullScreenVideoActivity activity = open(video("g1", "《春日来信》雨中读信名场面"));
        waitFor(() -> currentPage(activity, 0) != null);
        currentPage(activity, 0).findViewById(R.id.video_comment_v).performClick();
        // The comment button starts the short-video detail screen directly, without the looper
        // being idled first.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VideoShortTopPlayActivity.class.getName(), started.getComponent().getClassName());

        // the video on top, its detail below on the comment tab with the video's two comments
        VideoShortTopPlayActivity top = Robolectric.buildActivity(VideoShortTopPlayActivity.class, started).setup().get();
        ViewPager tabs = top.findViewById(R.id.vp_short_video_detail);
        RecyclerView comments = top.findViewById(R.id.rv_short_video_posts);
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
        // Item 1 of the detail pager is the comment tab, and the video's two comments load into
        // its list.
        assertEquals(1, tabs.getCurrentItem());
        assertEquals(2, comments.getAdapter().getItemCount());
    }

    @Test
    public void theHomePageOfACancelledAccountDoesNotOpen() throws Exception {
        HotVideoItem video = video("g1", "《春日来信》雨中读信名场面");
        AuthorInfo author = new AuthorInfo();
        author.setUid(7);
        author.setName("已注销用户");
        AuthorAttr attr = new AuthorAttr();
        // The author is uid 7 with canceled set to 1.
        attr.setCanceled(1);
        author.setAuthorAttr(attr);
        video.setAuthor(author);
        VerticalFullScreenVideoActivity activity = open(video);
        waitFor(() -> currentPage(activity, 0) != null);
        currentPage(activity, 0).findViewById(R.id.up_head_iv).performClick();
        shadowOf(getMainLooper()).idle();
        // The avatar click only shows the toast and starts nothing.
        assertEquals("该账号已注销", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** 热门 (the home opened with homeIntent) → the first video of the hot category page: the intent it starts. */
    private static Intent openFromTheHotTab(Intent homeIntent) throws Exception {
        // Reaches the first video through two levels of fragments: the hot tab in home, then the
        // page inside it.
        HanjuHomeActivity home = Robolectric.buildActivity(HanjuHomeActivity.class, homeIntent).setup().get();
        home.findViewById(R.id.rl_hot).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment hotTab = home.getSupportFragmentManager().findFragmentById(R.id.fg_recommend_hot);
        Fragment page = hotTab.getChildFragmentManager().findFragmentById(R.id.fl_hot_video_content);
        RecyclerView list = page.getView().findViewById(R.id.hot_video_recycler_view);
        HotCategoryVideoDelegateAdapter adapter = (HotCategoryVideoDelegateAdapter) list.getAdapter();
        // Waits until the inner video adapter holds more than one item before laying out.
        waitFor(() -> adapter.getHotCategoryVideoAdapter().getItemCount() > 1);
        // An exact height of 4000 px lays out enough rows for the first video's holder to exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The delegate adapter places its top items first, so the first video sits at position
        // getTopAdapterCount().
        RecyclerView.ViewHolder firstVideo = list.findViewHolderForAdapterPosition(adapter.getTopAdapterCount());
        firstVideo.itemView.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aVideoOfTheHotCategoryPageOpensTheFeed() throws Exception {
        Intent started = openFromTheHotTab(new Intent());
        assertEquals(VerticalFullScreenVideoActivity.class.getName(), started.getComponent().getClassName());
        HotVideoItem clicked = (HotVideoItem) started.getSerializableExtra("shortVideo");

        VerticalFullScreenVideoActivity feed = Robolectric.buildActivity(VerticalFullScreenVideoActivity.class, started).setup().get();
        // The feed plays the very video that the hot page put in the Intent.
        waitFor(() -> playing(feed) != null);
        assertEquals(clicked.getGvid(), playing(feed).vid);
    }

    /**
     * The hot tab on a category (剧集片段, 1) → a video: the feed offers 发个弹幕吧; what is sent there
     * is served back by the server for the video.
     */
    @Test
    public void theHotFeedSendsDanmakuThatAreServedBack() throws Exception {
        // These extras open the home on the hot tab with category 1.
        Intent started = openFromTheHotTab(new Intent().putExtra("tab", "hot").putExtra("hot_tab_id", 1));
        VerticalFullScreenVideoActivity feed = Robolectric.buildActivity(VerticalFullScreenVideoActivity.class, started).setup().get();
        waitFor(() -> playing(feed) != null && currentPage(feed, 0) != null);
        TextView send = currentPage(feed, 0).findViewById(R.id.send_danmaku_tv);
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals("发个弹幕吧", send.getText().toString());
        send.performClick();
        // waitFor hands back the input fragment once it is found; the send box is the first child
        // of the fragment's view.
        Fragment input = waitFor(() -> feed.getSupportFragmentManager().findFragmentByTag(InputDanmakuFragment3.class.getName()));
        PortraitDanmakuSendView box = (PortraitDanmakuSendView) ((ViewGroup) input.getView()).getChildAt(0);
        ((EditText) box.findViewById(R.id.danmaku_send_edit)).setText("热门里看到的");
        box.findViewById(R.id.danmaku_send_tv).performClick();
        // Half a second of looper time lets the send go out before the server is queried.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        String gvid = playing(feed).vid;
        assertTrue(waitFor(() -> {
            try {
                // Each round asks the server for the video's danmaku through a new service call;
                // an IOException counts as not yet.
                SvrDanmakuList list = ServiceFactory.create(DanmakuService.class).list(gvid, 0, 0).execute().body();
                return list.getDanmus().stream().anyMatch(d -> "热门里看到的".equals(d.getCon()));
            } catch (java.io.IOException e) {
                return false;
            }
        }));
    }

    /** What the danmaku view draws now. */
    private static boolean draws(HJDanmakuView view, String text) {
        // The view is drawn first, so the check reads the set of danmaku visible after that draw.
        view.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        return view.getCurrentVisibleDanmakus().getCollection().stream().anyMatch(d -> text.contentEquals(d.text));
    }

    /** The feed's danmaku layer shows the video's saved danmaku at its time (4 s) and a sent one at once. */
    @Test
    public void theFeedShowsTheVideosSavedDanmakuAndASentOne() throws Exception {
        // Every media source reports 60000 ms with no preparation delay, so playback can run past
        // the 4 s mark.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        VerticalFullScreenVideoActivity feed = open(video("g1", "《春日来信》雨中读信名场面"));
        waitFor(() -> playing(feed) != null && currentPage(feed, 0) != null);
        // the video's surface, as the host gives it: the video plays
        ((ControllerVideoView) feed.getPlayFragment().getView()).onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        // 4.5 s of looper time carries playback past the saved danmaku's 4 s mark.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4500));
        HJDanmakuView danmaku = waitFor(() -> feed.getPlayFragment().getView().findViewById(R.id.full_screen_danmaku_view));
        assertTrue(waitFor(() -> draws(danmaku, "这段看几遍都会哭")));

        currentPage(feed, 0).findViewById(R.id.send_danmaku_tv).performClick();
        Fragment input = waitFor(() -> feed.getSupportFragmentManager().findFragmentByTag(InputDanmakuFragment3.class.getName()));
        PortraitDanmakuSendView box = (PortraitDanmakuSendView) ((ViewGroup) input.getView()).getChildAt(0);
        ((EditText) box.findViewById(R.id.danmaku_send_edit)).setText("雨里读信那段");
        box.findViewById(R.id.danmaku_send_tv).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // The sent danmaku is drawn after half a second, without waiting on the server.
        assertTrue(draws(danmaku, "雨里读信那段"));
    }

    @Test
    public void followingAnAuthorHidesTheFollowSignOnHisVideos() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        try {
            VerticalFullScreenVideoActivity activity = open(video("g1", "《春日来信》雨中读信名场面"));
            TextView position = activity.findViewById(R.id.vertical_video_position);
            waitFor(() -> "1/5".contentEquals(position.getText()));
            // the first page (from the second video on) whose author the user doesn't follow yet
            int index = 0;
            while (index < 4 && !(activity.getCurrentVideo().getAuthor() != null
                    && activity.getCurrentVideo().getAuthor().getFollowed() == 0)) {
                swipeUp(activity);
                index++;
            }
            final int page = index;
            // The uid is read from the page in front, so the follow is checked for the author
            // actually tapped.
            int uid = activity.getCurrentVideo().getAuthor().getUid();
            waitFor(() -> currentPage(activity, page) != null);
            View follow = currentPage(activity, page).findViewById(R.id.follow_up_iv);
            assertEquals(View.VISIBLE, follow.getVisibility());
            follow.performClick();
            // Following is read from the shared VideoAuthorRepository's relation for the uid; the
            // assert message carries the latest toast and the uid to explain a failure.
            waitFor(() -> VideoAuthorRepository.getInstance().isFollowed(VideoAuthorRepository.getInstance().getRelation(uid)));
            assertTrue("toast: " + ShadowToast.getTextOfLatestToast() + " uid " + uid, VideoAuthorRepository.getInstance().isFollowed(VideoAuthorRepository.getInstance().getRelation(uid)));
            waitFor(() -> currentPage(activity, page).findViewById(R.id.follow_up_iv).getVisibility() != View.VISIBLE);
            // Once followed, the sign is INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, currentPage(activity, page).findViewById(R.id.follow_up_iv).getVisibility());
        } finally {
            UserSession.saveLogin("", "", false);
        }
    }

    /** 取消关注 in 更多 (501 follows g1's author) brings the author's follow sign back without the follow animation. */
    @Test
    public void unfollowingInTheMoreSheetPlaysNoFollowAnimation() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        try {
            // g1 by author 503, whom user 501 already follows (followed 1).
            VerticalFullScreenVideoActivity activity = open(byAuthor("g1", 503, 1));
            TextView position = activity.findViewById(R.id.vertical_video_position);
            waitFor(() -> "1/5".contentEquals(position.getText()));
            View page = currentPage(activity, 0);
            page.findViewById(R.id.video_more_v).performClick();
            shadowOf(getMainLooper()).idle();
            activity.getSupportFragmentManager().findFragmentByTag(HotVerticalFullScreenVideoMoreDialogFragment.class.getName())
                    .getView().findViewById(R.id.follow_ll).performClick();
            assertTrue(waitFor(() -> currentPage(activity, 0).findViewById(R.id.follow_up_iv).getVisibility() == View.VISIBLE));
            // page is the view held from before the click, and its follow animation image stays
            // GONE.
            assertEquals(View.GONE, page.findViewById(R.id.follow_up_anim_iv).getVisibility());
        } finally {
            UserSession.saveLogin("", "", false);
        }
    }

    /** A tap on like and at once on the author's follow sign: the follow goes through too. */
    @Test
    public void followRightAfterALikeFollows() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        try {
            VerticalFullScreenVideoActivity activity = open(byAuthor("g4", 504, 0));
            TextView position = activity.findViewById(R.id.vertical_video_position);
            waitFor(() -> "1/5".contentEquals(position.getText()));
            // The like and the follow are clicked back to back with no idle in between, so both
            // requests start before either is handled.
            currentPage(activity, 0).findViewById(R.id.video_like_v).performClick();
            currentPage(activity, 0).findViewById(R.id.follow_up_iv).performClick();
            VideoAuthorRepository authors = VideoAuthorRepository.getInstance();
            assertTrue(waitFor(() -> authors.isFollowed(authors.getRelation(504))));
        } finally {
            UserSession.saveLogin("", "", false);
        }
    }

    @Test
    public void withoutAVideoTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerticalFullScreenVideoActivity.class);
        // An Intent with no shortVideo extra makes the screen finish during setup.
        VerticalFullScreenVideoActivity activity = Robolectric.buildActivity(VerticalFullScreenVideoActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
