/*
 * Robolectric test of a star page's works tab, run logged out on StarDetailActivity for star 1. It
 * clicks the shown "作品" text, then taps rows found by their shown text and checks the intent each
 * tap starts. A series row opens HanjuDetailActivity with seriesId "1001". Under the "视频" tab, a
 * video row opens VideoStar2Activity with sid 1 and a HotVideoItem whose gvid is "g3". Switching
 * to the "综艺" tab must then show a given title.
 */
package com.brirenix.hanju.ui.fragments;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.HanjuDetailActivity;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.brirenix.hanju.ui.activity.VideoStar2Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** A star page's 作品 tab: a series opens its page, a music video its player; the variety shows are listed. */
@RunWith(RobolectricTestRunner.class)
public class StarWorksListFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }


    @Test
    public void aWorkRowOpensItsPlayer() throws Exception {
        // The session is cleared first, since other tests in the suite log in through the same
        // UserSession.
        UserSession.logout();
        Intent intent = new Intent().putExtra("starId", 1).putExtra("source", "明星首页");
        StarDetailActivity activity = Robolectric.buildActivity(StarDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // waitFor hands back the view once it is found, so the click happens as soon as the tab
        // text is shown.
        waitFor(() -> ShownText.find(root, "作品")).performClick();

        // the first category (series) lists the star's series; a tap opens the series' page
        View series = waitFor(() -> ShownText.find(root, "春日来信"));
        row(series).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HanjuDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("seriesId"));

        // the tabs name what they list (series, videos, variety shows); videos: a tap plays one
        RecyclerView tabs = activity.findViewById(R.id.rv_venues_works_tabs);
        assertNotNull(ShownText.find(tabs, "剧集"));
        row(ShownText.find(tabs, "视频")).performClick();
        // The search widens from the tab list to its parent view, where the selected tab's works
        // are expected to appear.
        View works = (View) tabs.getParent();
        View video = waitFor(() -> ShownText.find(works, "金敏智专访：主持综艺的日子"));
        row(video).performClick();
        // getNextStartedActivity returns starts in order and removes each one it returns, so this
        // reads the video's start and not the series page started earlier.
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoStar2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("sid", 0));
        HotVideoItem hot = (HotVideoItem) next.getSerializableExtra("hot");
        assertNotNull(hot);
        assertEquals("g3", hot.getGvid());

        row(ShownText.find(tabs, "综艺")).performClick();
        assertNotNull(waitFor(() -> ShownText.find(works, "首尔周末夜")));
    }

    /** The list row holding a view. */
    private static View row(View view) {
        // Climbs parents until it reaches the direct child of a RecyclerView. For a view inside
        // nested lists, that is the row of the innermost list.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
