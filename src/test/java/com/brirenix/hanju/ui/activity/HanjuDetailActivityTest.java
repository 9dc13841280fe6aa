/*
 * Tests the classic series detail screen, built with seriesId and refer extras, against the shared
 * StandInServer and the app's Room database. It checks that series 1002 loads its title and three
 * pager tabs, that pursue inserts a favourite row and shows a toast, and that play starts
 * VideoPoiActivity at episode 1. It also checks the play label after pursuing a series with and
 * without a history row, that a missing id finishes the screen with a toast, that a ProgramResult
 * reaches the default EventBus, and that the download button of series 1004 leads to a four-column
 * cache grid.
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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model.net.bean.ProgramResult;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The classic series detail, opened with a series id as the lists open it. */
@RunWith(RobolectricTestRunner.class)
public class HanjuDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void showsTheSeriesAndItsTabsAndPursues() throws Exception {
        Intent intent = new Intent().putExtra("seriesId", "1002").putExtra("refer", "home");
        HanjuDetailActivity activity = Robolectric.buildActivity(HanjuDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_detail_name);
        ViewPager pager = activity.findViewById(R.id.vp_detail);
        // The pager's adapter stays null until the detail has loaded, so the wait checks for null
        // before it counts the pages.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("海边的厨房", title.getText().toString());
        // episodes, synopsis with its short videos, and the series' board
        assertEquals(3, pager.getAdapter().getCount());

        // No favourite row for 1002 exists before the tap, and the lookup right after it, with no
        // wait, shows the click inserts the row at once.
        assertNull(MyApplication.getRoomDatabase().getFavoriteSeriesDao().findBySid("1002"));
        activity.findViewById(R.id.rl_detail_pursue).performClick();
        assertNotNull(MyApplication.getRoomDatabase().getFavoriteSeriesDao().findBySid("1002"));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.collect_success)));

        // play: the player opens at episode 1 (nothing watched yet)
        activity.findViewById(R.id.rl_detail_play).performClick();
        // Runs whatever the click posted to the main looper before the recorded intent is read.
        shadowOf(getMainLooper()).idle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.brirenix.hanju.ui.activity.VideoPoiActivity", play.getComponent().getClassName());
        assertEquals("1002", play.getStringExtra("sid"));
        // A missing seriesNo would read as the default 0, so getting 1 proves the extra was set.
        assertEquals(1, play.getIntExtra("seriesNo", 0));
    }

    /** 追剧 keeps the episode watched last: the play button then names it. */
    @Test
    public void aFollowedSeriesNamesTheEpisodeWatchedLast() throws Exception {
        VideoPlayHistoryView left = new VideoPlayHistoryView();
        left.setSid("1003");
        left.setName("夜行法庭");
        left.setSeriesItemId(2);
        left.setUpdateTime(System.currentTimeMillis());
        // The history row for 1003 at episode 2 is written before the screen is built, so it is
        // already in the database when the screen loads.
        MyApplication.getRoomDatabase().getVideoPlayHistoryDao().insert(left);
        Intent intent = new Intent().putExtra("seriesId", "1003").putExtra("refer", "home");
        HanjuDetailActivity activity = Robolectric.buildActivity(HanjuDetailActivity.class, intent).setup().get();
        TextView play = activity.findViewById(R.id.txv_detail_play);
        TextView title = activity.findViewById(R.id.tv_detail_name);
        // contentEquals compares the CharSequence from getText directly; the wait ends once the
        // title of series 1003 is bound.
        waitFor(() -> "夜行法庭".contentEquals(title.getText()));
        activity.findViewById(R.id.rl_detail_pursue).performClick();
        assertEquals("第2集", play.getText().toString());
        // The seriesId extra is the string 1003, and the screenshot data carries it as the number
        // 1003.
        assertEquals(1003, activity.createScreenShotData().getSeriesId());
    }

    /** 追剧 on a series not watched yet keeps 播放 (no episode to name). */
    @Test
    public void aFollowedSeriesNotWatchedKeepsPlay() throws Exception {
        Intent intent = new Intent().putExtra("seriesId", "1001").putExtra("refer", "home");
        HanjuDetailActivity activity = Robolectric.buildActivity(HanjuDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_detail_name);
        waitFor(() -> "春日来信".contentEquals(title.getText()));
        activity.findViewById(R.id.rl_detail_pursue).performClick();
        assertEquals("播放", ((TextView) activity.findViewById(R.id.txv_detail_play)).getText().toString());
    }

    @Test
    public void noSeriesIdClosesWithAHint() {
        // finish() in onCreate: Android skips onStart and onResume, so only create is driven
        HanjuDetailActivity activity = Robolectric.buildActivity(HanjuDetailActivity.class, new Intent()).create().get();
        assertTrue(activity.isFinishing());
        // The screen was only created, so the toast shown from onCreate is the one checked.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.sid_wrong)));
    }

    /**
     * Collects every ProgramResult posted to the default EventBus; ThreadMode.MAIN delivers on the
     * main thread, so results arrive only as the main looper runs.
     */
    public static class Programs {
        final java.util.List<ProgramResult> results = new java.util.ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPrograms(ProgramResult result) {
            results.add(result);
        }
    }

    /** The programs around the series are asked through the detail manager as the screen opens. */
    @Test
    public void asksTheSeriesProgramsThroughTheDetailManager() throws Exception {
        Programs programs = new Programs();
        // The subscriber is registered before the activity is built, because a plain post made
        // during setup is delivered only to subscribers registered at that moment; finally
        // unregisters it even when an assertion fails.
        EventBus.getDefault().register(programs);
        try {
            Intent intent = new Intent().putExtra("seriesId", "1001").putExtra("refer", "home");
            Robolectric.buildActivity(HanjuDetailActivity.class, intent).setup().get();
            waitFor(() -> !programs.results.isEmpty());
            // Only the first result is checked: its rescode must be 0 and its program list
            // non-null.
            assertEquals(0, programs.results.get(0).getRescode());
            assertNotNull(programs.results.get(0).getPrograms());
        } finally {
            EventBus.getDefault().unregister(programs);
        }
    }

    /** A variety show's 缓存 opens the episode grid of a series (4 columns), not a short series' (2). */
    @Test
    public void aVarietyShowCachesFromTheSeriesGrid() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        // Both storage permissions are granted on the application before the screen opens, so the
        // download flow runs with them held.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            Intent intent = new Intent().putExtra("seriesId", "1004").putExtra("refer", "home");
            HanjuDetailActivity activity = Robolectric.buildActivity(HanjuDetailActivity.class, intent).setup().get();
            // The test waits for the download button to become enabled before clicking it.
            waitFor(() -> activity.findViewById(R.id.rl_detail_download).isEnabled());
            activity.findViewById(R.id.rl_detail_download).performClick();
            // The cache screen's start comes after the click, so the recorded intent is polled for
            // and then used to build VideoCacheMoreActivity with the same extras.
            Intent more = waitFor(() -> shadowOf(activity).getNextStartedActivity());
            VideoCacheMoreActivity cache = Robolectric.buildActivity(VideoCacheMoreActivity.class, more).setup().get();
            RecyclerView grid = cache.findViewById(R.id.recycle_view);
            assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        } finally {
            // Clearing the saved login in finally means user 501 does not stay signed in for later
            // tests, even when an assertion fails.
            UserSession.saveLogin("", "", false);
        }
    }
}
