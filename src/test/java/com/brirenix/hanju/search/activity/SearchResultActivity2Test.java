/*
 * Drives the search results screen against the shared server, which is started once for the class.
 * `search` launches the activity with a `search_word` extra and pumps the main looper. `allTab`
 * takes the 综合 tab's RecyclerView out of the `SearchSynthesizeFragment` and lays it out so its
 * rows exist as children, and `row` picks one of those children by the text of a view inside it.
 * Tests check which of the result and empty views shows, click rows or their buttons, and read the
 * intent the activity started. Some tests first set login, follow state or the server
 * configuration.
 */
package com.brirenix.hanju.search.activity;

import static android.os.Looper.getMainLooper;
import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.config.GlobalConfigLoader;
import com.brirenix.hanju.model2.data.entity.a.FollowStore;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.search.fragment.SearchSynthesizeFragment;
import com.brirenix.hanju.search.helper.SearchActivityLauncher;
import com.brirenix.hanju.ui.activity.HanjuSeriesActivity;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The search results screen shows the server's matches for a word, and its empty view for a word nothing matches. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivity2Test {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before all tests in this class, so each search below has the server there to
        // answer it.
        StandInServer.startShared();
    }

    /**
     * Waits a fixed time rather than for a condition: 100 rounds of a 20 ms sleep and a
     * main-looper idle, about two seconds. Anything that arrives later is not on screen when the
     * caller asserts.
     */
    private static SearchResultActivity2 search(String word) throws InterruptedException {
        Intent intent = SearchActivityLauncher.createIntent(RuntimeEnvironment.getApplication());
        // The query travels in the `search_word` extra of the launcher's intent.
        intent.putExtra("search_word", word);
        // `setup()` takes the activity through create, start and resume, so its search is already
        // under way when the loop below starts.
        SearchResultActivity2 activity = Robolectric.buildActivity(SearchResultActivity2.class, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            // The sleep gives background work time to finish. `idle` then runs what it posted,
            // because the main looper only runs when the test idles it.
            shadowOf(getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void wordWithMatchesShowsTheResults() throws Exception {
        // 春日 matches at least the series 春日来信 used further down, so the result area shows and the
        // empty list is gone.
        SearchResultActivity2 activity = search("春日");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_result_rl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_empty_rv).getVisibility());
    }

    @Test
    public void wordWithoutMatchesShowsTheEmptyView() throws Exception {
        // A word nothing matches, so the result area is gone and the empty list shows.
        SearchResultActivity2 activity = search("没有这个词");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_empty_rv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_result_rl).getVisibility());
    }

    /** The 综合 tab's list, laid out, of an activity. */
    private static RecyclerView allTab(SearchResultActivity2 activity) {
        // With no `SearchSynthesizeFragment` attached, `list` stays null and `measure` below
        // throws NullPointerException. With several, the last one found wins.
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchSynthesizeFragment) {
                list = f.getView().findViewById(R.id.search_result_list_rv);
            }
        }
        // Measuring and laying out at a fixed 1080×1920 creates and binds the child views that
        // `getChildAt` reads. Rows past that height never become children, so `row()` cannot find
        // them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The row of list whose view textId reads text, or null. */
    private static View row(RecyclerView list, int textId, String text) {
        // Scans only attached children, not all adapter items, and returns the first exact match.
        // A child without a `textId` view gets null from `findViewById` and is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(textId);
            // `contentEquals` compares characters, so a styled CharSequence from `getText()` still
            // matches the plain string.
            if (name != null && text.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aStarFoundInAllOpensTheStarPage() throws Exception {
        // 金敏智 matches both a star and a short video title, so the 综合 tab holds a star row and a
        // video row.
        SearchResultActivity2 activity = search("金敏智");
        View star = row(allTab(activity), R.id.search_star_name_tv, "金敏智");
        // a tap within a second of another star tap is dropped: let the clock move on
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        star.performClick();

        // Takes the first intent the activity started. The star row sends the star's id as the int
        // extra `starId`, 1 for this star, and -1 is only the default if the extra is absent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StarDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("starId", -1));
    }

    @Test
    public void joinInAllFollowsTheStar() throws Exception {
        // Logs in as user 502 so the join button acts as a follow for that user.
        UserSession.saveLogin("502", "token-502", true);
        // user 502 follows no star (the app keeps follows of earlier tests in memory)
        FollowStore.StarFollowState.setFollowed(1, false);
        SearchResultActivity2 activity = search("金敏智");
        // The join view sits inside the star row and must be visible before the tap, which the
        // reset to not followed above makes sure of.
        View join = row(allTab(activity), R.id.search_star_name_tv, "金敏智").findViewById(R.id.search_star_join_tv);
        assertEquals(View.VISIBLE, join.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The follow is confirmed asynchronously. Each poll below calls `allTab` again, which lays
        // the list out afresh so `row()` reads the row as rebound after the change, not the old
        // view.
        join.performClick();
        // the row shows the star followed: its 加入 goes
        assertTrue(waitFor(() -> row(allTab(activity), R.id.search_star_name_tv, "金敏智")
                .findViewById(R.id.search_star_join_tv).getVisibility() == View.GONE));
    }

    @Test
    public void aSeriesRowShowsItsInfoLine() throws Exception {
        // The info line joins the series' fields with " / ", ending with the episode state 4集全.
        View series = row(allTab(search("春日")), R.id.search_series_name_tv, "春日来信");
        assertEquals("2026 / 爱情 / 治愈 / 4集全",
                ((TextView) series.findViewById(R.id.search_series_info_tv)).getText().toString());
    }

    @Test
    public void aShortVideoRowShowsItsLength() throws Exception {
        // 180 s is shown as minutes and seconds: 180 / 60 = 3 and 180 % 60 = 0, so the text is
        // 03:00.
        View video = row(allTab(search("金敏智")), R.id.hanju_search_short_video_title_tv, "金敏智专访：主持综艺的日子");
        // the video is 180 s long
        assertEquals("03:00", ((TextView) video.findViewById(R.id.hanju_search_short_video_duration_tv)).getText().toString());
    }

    /** With the server's series page style (2), a found series' 播放 opens the series page playing. */
    @Test
    public void playOnAFoundSeriesOpensTheSeriesPageOfTheStyle() throws Exception {
        // The series page style comes from the server's global configuration. The test waits until
        // `SeriesNavigator` reports 2 before searching, because the search result's button follows
        // that style.
        GlobalConfigLoader.load();
        assertTrue(waitFor(() -> SeriesNavigator.getSeriesStyle() == 2));
        SearchResultActivity2 activity = search("春日");
        View series = row(allTab(activity), R.id.search_series_name_tv, "春日来信");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The play button of the series row, not the row itself, is what sets `directPlay`.
        series.findViewById(R.id.search_series_play_ll).performClick();
        // Runs any work the click posted to the main looper before the started intent is read.
        shadowOf(getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HanjuSeriesActivity.class.getName(), next.getComponent().getClassName());
        // The series id goes out as the string "1001", not an int.
        assertEquals("1001", next.getStringExtra("seriesId"));
        assertTrue(next.getBooleanExtra("directPlay", false));
    }

    /** With the style 2, a series the empty page recommends opens the series page. */
    @Test
    public void aRecommendedSeriesOpensTheSeriesPageOfTheStyle() throws Exception {
        // Same style wait as the play test: the recommended row's target also depends on style 2.
        GlobalConfigLoader.load();
        assertTrue(waitFor(() -> SeriesNavigator.getSeriesStyle() == 2));
        SearchResultActivity2 activity = search("没有这个词");
        // The empty view is itself a RecyclerView of recommended series, and it is measured and
        // laid out by hand like the 综合 list so its rows exist.
        RecyclerView empty = activity.findViewById(R.id.search_empty_rv);
        empty.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        empty.layout(0, 0, 1080, 1920);
        // Taps the whole row of 海边的厨房, which opens the series page with id "1002".
        row(empty, R.id.search_recommend_name_tv, "海边的厨房").performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HanjuSeriesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("seriesId"));
    }
}
