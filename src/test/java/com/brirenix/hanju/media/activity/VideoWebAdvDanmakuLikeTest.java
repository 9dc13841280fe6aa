/*
 * Plays an episode in VideoWebAdvActivity, draws one server danmaku into its HJDanmakuView through
 * DanmakuScopeCoroutines, renders the view to a bitmap, then taps the danmaku's centre to open its
 * like panel. When signed in, a like raises the count from 8 to 9 in both the bean and the panel,
 * and DanmakuDislikeStore gains a record. When signed out, both stay unchanged. The helper and the
 * tests share the drawn bean and the draw-completion flag through fields.
 */
package com.brirenix.hanju.media.activity;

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
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.media.danmaku.DanmakuScopeCoroutines;
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuV3;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.model.bean.webvideo.WebVideoSourceResult;
import com.brirenix.hanju.model2.data.entity.dao.DanmakuDislikeStore;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.tv.view.ControllerVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/** A danmaku shown in the web-source player (KVideoView) is tapped: its like panel opens and likes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VideoWebAdvDanmakuLikeTest {

    /** danmaku 2 of the data set, on episode 100101, with 8 likes */
    private static final long DID = 2L;

    /**
     * Holds the same bean that is handed to the drawer. The tests read its like count afterwards,
     * so the like must update this object.
     */
    private SvrDanmakuV3 mDanmaku;
    /**
     * The draw callback, which only sets mDrawDone to true. It is kept in a field next to the flag
     * it sets.
     */
    private DanmakuScopeCoroutines.Callbacks mDrawn;
    /**
     * Reset to false before each draw and polled with waitFor, so a flag left over from an earlier
     * draw cannot end the wait early.
     */
    private boolean mDrawDone;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Before
    public void setUp() {
        UserSession.logout();
        // Removes any record for DID left by an earlier test, so the assertNotNull and assertNull
        // checks reflect only this test.
        DanmakuDislikeStore.remove(DID, 0);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        UserSession.logout();
    }

    /** Opens the player as VideoBrowserActivity does and shows the danmaku in it; returns the tapped panel. */
    private View openAndTapDanmaku(int likes) throws Exception {
        WebVideoSourceResult result = new WebVideoSourceResult();
        result.setSource(AppConfig.getInstance().getHost() + "/media/100101.mp4");
        Intent intent = new Intent().putExtra("result", result).putExtra("sid", "1001").putExtra("seriesNo", 1);
        VideoWebAdvActivity activity = Robolectric.buildActivity(VideoWebAdvActivity.class, intent).setup().get();
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ControllerVideoView video = (ControllerVideoView) frame.getChildAt(0);
        // Only the main player gets a surface here, and that is all the playback wait needs.
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 800, 450);
        waitFor(() -> video.getVideoBridge().isPlaying());

        // the player draws a danmaku of the server (a top one, so it stays in place)
        HJDanmakuView danmakuView = activity.findViewById(R.id.web_vod_as_controller_widget);
        mDanmaku = new SvrDanmakuV3();
        mDanmaku.setDid(DID);
        mDanmaku.setCon("这封信好关键");
        mDanmaku.setT(0);
        mDanmaku.setTp(2);
        mDanmaku.setLc(likes);
        mDrawDone = false;
        mDrawn = builder -> mDrawDone = true;
        // The Rect uses the danmaku view's current size. The callback runs once the danmaku has
        // been built, and the waitFor below blocks on that.
        new DanmakuScopeCoroutines(activity).drawFullScreenDanmaku(DanmakuContext.create(),
                Collections.singletonList(mDanmaku), 8, 4, 1.6f,
                new Rect(0, 0, danmakuView.getWidth(), danmakuView.getHeight()), "hanju", danmakuView, mDrawn);
        waitFor(() -> mDrawDone);
        // Drawing onto a real canvas gives the danmaku its on-screen bounds. Math.max(1, ...)
        // avoids a zero size, which Bitmap.createBitmap rejects.
        danmakuView.draw(new Canvas(Bitmap.createBitmap(Math.max(1, danmakuView.getWidth()),
                Math.max(1, danmakuView.getHeight()), Bitmap.Config.ARGB_8888)));
        master.flame.danmaku.danmaku.model.BaseDanmaku shown = danmakuView.getCurrentVisibleDanmakus().first();
        assertNotNull(shown);

        // the user taps it
        float x = (shown.getLeft() + shown.getRight()) / 2f;
        float y = (shown.getTop() + shown.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share the same down time, and the up event comes 50 ms later, making a short
        // tap. They are sent to the video view, not to the danmaku view.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the looper by 500 ms runs tap handling that was posted with a delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        View panel = activity.findViewById(R.id.danmaku_root_rl);
        // The visibility check is made on the panel's parent container, not on the panel itself.
        assertEquals(View.VISIBLE, ((View) panel.getParent()).getVisibility());
        return panel;
    }

    @Test
    public void tappingADanmakuOpensItsLikePanelAndTheLikeReachesTheServer() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        View panel = openAndTapDanmaku(8);
        TextView count = panel.findViewById(R.id.danmaku_like_count_tv);
        assertEquals("这封信好关键", ((TextView) panel.findViewById(R.id.danmaku_content_tv)).getText().toString());
        assertEquals("8", count.getText().toString());

        panel.findViewById(R.id.danmaku_like_ll).performClick();
        // The like is considered done once the shared bean reaches 9. The label and the store are
        // then checked against that same state.
        waitFor(() -> mDanmaku.getLc() == 9);
        assertEquals(9, mDanmaku.getLc());
        assertEquals("9", count.getText().toString());
        assertNotNull(DanmakuDislikeStore.find(DID, 0));
    }

    @Test
    public void aLikeWhileSignedOutIsNotKept() throws Exception {
        View panel = openAndTapDanmaku(8);
        panel.findViewById(R.id.danmaku_like_ll).performClick();
        // waitFor(() -> false) acts as a fixed wait until the timeout, giving any request time to
        // run before the test asserts that nothing changed.
        waitFor(() -> false);
        assertEquals(8, mDanmaku.getLc());
        assertNull(DanmakuDislikeStore.find(DID, 0));
    }
}
