package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter;
import com.brirenix.hanju.ui.widgets.SlidingTabLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A video category opened from the short-video tab's entrance: one tab per child category from
 * the server, the opened category's videos shown; another tab loads its own category.
 */
@RunWith(RobolectricTestRunner.class)
public class HotSubCategoryVideoActivityTest {

    /**
     * Starts the shared server once for the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Logs out before each test, so the screens load as a user with no session.
     */
    @Before
    public void setUp() {
        UserSession.logout();
    }

    /**
     * Polls the condition up to 250 times with a 20 ms sleep between checks, about five seconds in
     * all. Each round runs at most 200 looper tasks, so a task that keeps reposting itself cannot
     * hang a round.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // A task at a time, the clock a frame on each: the refresh header's scroll reposts
            // itself until the clock passes its end, so a plain idle() would never return.
            for (int t = 0; t < 200 && !shadowOf(getMainLooper()).isIdle(); t++) {
                // Moves the wall clock 16 ms past uptime before each task, so timed animations see
                // their end time arrive.
                SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 16);
                shadowOf(getMainLooper()).runOneTask();
            }
        }
    }


    /**
     * Returns -1 when the current page has no view yet or its list has no adapter. A wait for a
     * real count then keeps going instead of failing early.
     */
    private static int shownVideos(ViewPager pager) {
        Fragment page = ((BaseAdaptableFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        if (page.getView() == null) {
            return -1;
        }
        RecyclerView list = page.getView().findViewById(R.id.recyclerview_items);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void entranceOpensTheCategoryTabsAndATabLoadsItsVideos() throws Exception {
        // Builds the home screen fully, so its views exist before they are clicked.
        HanjuHomeActivity home = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        home.findViewById(R.id.rl_hot).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView hotList = home.findViewById(R.id.hot_video_recycler_view);
        waitFor(() -> ShownText.findAny(hotList, "剧集片段") != null);
        // Measures and lays out the list at 1080 by 4000. Without this, the found text's row has
        // no size, and the click on its parent might not land.
        hotList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        hotList.layout(0, 0, 1080, 4000);
        ((View) ShownText.findAny(hotList, "剧集片段").getParent()).performClick();
        // The entrance click's intent carries what the sub-category activity needs to pick its
        // category.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);

        HotSubCategoryVideoActivity activity = Robolectric.buildActivity(HotSubCategoryVideoActivity.class, intent).setup().get();
        SlidingTabLayout tabs = activity.findViewById(R.id.tab_hot_sub_category);
        ViewPager pager = activity.findViewById(R.id.vp_hot_sub_category);
        // 剧集片段 (1): the recommend tab (all three of its videos), 名场面 (11) and 花絮 (12)
        waitFor(() -> tabs.getTabCount() == 3 && shownVideos(pager) == 3);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("推荐", tabs.getTabView(0).getText().toString());
        assertEquals("名场面", tabs.getTabView(1).getText().toString());
        assertEquals("花絮", tabs.getTabView(2).getText().toString());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, shownVideos(pager));

        // Clicking the second tab's view switches the pager. The wait below then needs that page's
        // own load of two videos.
        tabs.getTabView(1).performClick();
        waitFor(() -> shownVideos(pager) == 2);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, shownVideos(pager));
    }
}
