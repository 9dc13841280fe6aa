/*
 * Tests danmaku report and keyword blocking in VideoWebAdvActivity. openWithDanmaku plays the
 * episode and draws a single danmaku. openPanel then sends controller event 102 with a key and the
 * danmaku's tag, and asserts that the keyed panel goes from hidden to visible. In the report flow,
 * the selected-danmaku list leads through next to the reason list, the first reason is picked, and
 * submit is pressed. Results are read from the server's "reports" store. When signed out, the
 * report does not reach the store and the panel stays open. The block-list panel ignores an empty
 * add, and for a real keyword it saves it through KeywordDao, shows it as a tag and clears the
 * input. Login and the keyword are cleared before and after each test.
 */
package com.brirenix.hanju.media.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.media.danmaku.DanmakuScopeCoroutines;
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuV3;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.model.bean.webvideo.WebVideoSourceResult;
import com.brirenix.hanju.model2.data.entity.dao.KeywordDao;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.tv.view.ControllerVideoView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

import java.util.Collections;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * The web-source player (KVideoView) opens its danmaku report and block-keyword panels by key
 * (controller event 102): a report of the danmaku shown reaches the server, a keyword is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VideoWebAdvDanmakuReportTest {

    /** danmaku 2 of the data set, on episode 100101 */
    private static final long DID = 2L;
    /**
     * Deleted in both setUp and tearDown, so the check that queryAll contains it depends only on
     * the current test.
     */
    private static final String KEYWORD = "剧透";

    /**
     * The handle returned by startShared, kept so the tests can read the server's store directly.
     */
    private static StandInServer sServer;
    private DanmakuScopeCoroutines.Callbacks mDrawn;
    private boolean mDrawDone;
    /**
     * Set by openWithDanmaku, and openPanel uses it, so openWithDanmaku has to run first.
     */
    private VideoWebAdvActivity mActivity;
    /**
     * The main player. openPanel sends event 102 to it.
     */
    private ControllerVideoView mVideo;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.startShared();
    }

    @Before
    public void setUp() {
        UserSession.logout();
        KeywordDao.delete(KEYWORD);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        UserSession.logout();
        KeywordDao.delete(KEYWORD);
    }

    /** Opens the player as VideoBrowserActivity does, with danmaku DID shown in it. */
    private void openWithDanmaku() throws Exception {
        WebVideoSourceResult result = new WebVideoSourceResult();
        result.setSource(AppConfig.getInstance().getHost() + "/media/100101.mp4");
        Intent intent = new Intent().putExtra("result", result).putExtra("sid", "1001").putExtra("seriesNo", 1);
        mActivity = Robolectric.buildActivity(VideoWebAdvActivity.class, intent).setup().get();
        ViewGroup frame = (ViewGroup) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
        mVideo = (ControllerVideoView) frame.getChildAt(0);
        mVideo.onSurfaceTextureAvailable(new SurfaceTexture(0), 800, 450);
        // The danmaku is drawn only after playback starts, matching the order used in the like
        // test.
        waitFor(() -> mVideo.getVideoBridge().isPlaying());

        HJDanmakuView danmakuView = mActivity.findViewById(R.id.web_vod_as_controller_widget);
        SvrDanmakuV3 danmaku = new SvrDanmakuV3();
        danmaku.setDid(DID);
        danmaku.setCon("这封信好关键");
        danmaku.setT(0);
        danmaku.setTp(2);
        mDrawDone = false;
        mDrawn = builder -> mDrawDone = true;
        new DanmakuScopeCoroutines(mActivity).drawFullScreenDanmaku(DanmakuContext.create(),
                Collections.singletonList(danmaku), 8, 4, 1.6f,
                new Rect(0, 0, danmakuView.getWidth(), danmakuView.getHeight()), "hanju", danmakuView, mDrawn);
        // The wait is for the drawer's callback. The draw onto a bitmap that follows then lays out
        // the danmaku.
        waitFor(() -> mDrawDone);
        danmakuView.draw(new Canvas(Bitmap.createBitmap(Math.max(1, danmakuView.getWidth()),
                Math.max(1, danmakuView.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** What a control sends to open a keyed panel: event 102 with its key (and the danmaku's tag). */
    private View openPanel(String key, int childId) {
        View panel = mActivity.findViewById(childId);
        while (!(panel instanceof com.brirenix.tv.controller.base.BaseController)) {
            panel = (View) panel.getParent();
        }
        // The panel is asserted hidden first, so the visibility check after the event can only be
        // explained by event 102.
        assertFalse(((com.brirenix.tv.controller.base.BaseController) panel).isShow());
        Bundle extra = new Bundle();
        extra.putString("key", key);
        extra.putLong("danmaku_tag", DID);
        // The "key" extra selects which panel opens, and "danmaku_tag" carries DID as the danmaku
        // being reported.
        mVideo.notifyEvent(102, extra);
        // Runs the work posted by the event, so the panel is shown before the check.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel;
    }

    /** Picks the first reason and submits; returns how many reports of DID the server holds. */
    private int reportAndCount(View panel) throws InterruptedException {
        assertEquals("已选择1条弹幕",
                ((TextView) panel.findViewById(R.id.selected_danmaku_count)).getText().toString());
        RecyclerView danmakus = panel.findViewById(R.id.danmaku_list);
        // Measuring and laying out at 800 by 400 with EXACTLY makes the RecyclerView create its
        // item views. Without this, getChildAt(0) would have no child to return.
        danmakus.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        danmakus.layout(0, 0, 800, 400);
        assertEquals(1, danmakus.getAdapter().getItemCount());
        assertEquals("这封信好关键",
                ((TextView) danmakus.getChildAt(0).findViewById(R.id.danmaku_report_item_text)).getText().toString());

        panel.findViewById(R.id.next_btn).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.reason_layout).getVisibility());
        RecyclerView reasons = panel.findViewById(R.id.reason_list);
        reasons.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        reasons.layout(0, 0, 800, 400);
        // Clicks the first reason row. The signed-in test expects the stored report to carry
        // reasonId 5 for it.
        reasons.getChildAt(0).performClick();
        panel.findViewById(R.id.submit_btn).performClick();
        return countReports();
    }

    /**
     * Scans the whole "reports" collection on each call and counts entries with kind "danmaku" and
     * targetId DID. Reports from earlier runs on the shared server are included, which is why the
     * tests compare before and after values.
     */
    private static int countReports() {
        int n = 0;
        for (JsonElement e : sServer.getStore().all("reports")) {
            JsonObject r = e.getAsJsonObject();
            if ("danmaku".equals(r.get("kind").getAsString()) && r.get("targetId").getAsLong() == DID) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aReportOfTheShownDanmakuReachesTheServerAndClosesThePanel() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        openWithDanmaku();
        View panel = openPanel("danmaku_report", R.id.danmaku_layout);
        int before = countReports();
        reportAndCount(panel);
        // before was taken after the panel opened, so exactly one new report must appear for DID.
        // Because of the poll, it does not matter when the request lands.
        waitFor(() -> countReports() > before);
        assertEquals(before + 1, countReports());
        com.google.gson.JsonArray reports = sServer.getStore().all("reports");
        // The newest report is expected to be the last element, so this relies on the store adding
        // entries at the end.
        JsonObject last = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals(5, last.get("reasonId").getAsInt());
        assertEquals(501L, last.get("uid").getAsLong());
        // The panel is checked after the main looper has been idled.
        shadowOf(getMainLooper()).idle();
        assertFalse(panel.isShown());
    }

    @Test
    public void aReportWhileSignedOutIsNotSent() throws Exception {
        openWithDanmaku();
        View panel = openPanel("danmaku_report", R.id.danmaku_layout);
        int before = countReports();
        reportAndCount(panel);
        // A fixed wait until the waitFor timeout, after which no new report may be present.
        waitFor(() -> false);
        assertEquals(before, countReports());
        // Because the submission failed, the panel stays visible.
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void aBlockedKeywordIsKeptAndShownAsATag() throws Exception {
        openWithDanmaku();
        View panel = openPanel("danmaku_black_list", R.id.danmaku_keyword_input_et);
        ViewGroup tags = panel.findViewById(R.id.danmaku_keyword_tags);
        // The baseline may be non-zero when keywords are already stored, so the later checks
        // compare against it.
        int shown = tags.getChildCount();

        // an empty input adds nothing
        panel.findViewById(R.id.danmaku_keyword_add_btn).performClick();
        assertEquals(shown, tags.getChildCount());

        ((EditText) panel.findViewById(R.id.danmaku_keyword_input_et)).setText(KEYWORD);
        panel.findViewById(R.id.danmaku_keyword_add_btn).performClick();
        // A successful add saves the keyword, adds exactly one tag, makes the tag group visible
        // and empties the input.
        assertTrue(KeywordDao.queryAll().contains(KEYWORD));
        assertEquals(shown + 1, tags.getChildCount());
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals("", ((EditText) panel.findViewById(R.id.danmaku_keyword_input_et)).getText().toString());
    }
}
