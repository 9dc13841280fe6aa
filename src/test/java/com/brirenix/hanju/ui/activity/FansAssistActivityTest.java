/*
 * Drives the star assistant screen under Robolectric with the shared StandInServer started once
 * for the class. Signed out, the test waits for the recommended list to fill, then checks that a
 * tap on the search bar starts SearchStarActivity with the from extra 推荐明星. Signed in as user 502
 * with that user's follows cleared, the other test taps a row's join label and waits for 已加入 to
 * show. Each test sets the session itself before building the activity, because the session and
 * the follow state carry over from earlier tests.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.model2.data.entity.a.FollowStore;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The star assistant lists recommended stars; its search bar opens the star search; 加入 joins a star. */
@RunWith(RobolectricTestRunner.class)
public class FansAssistActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once, before any activity in this class is built.
        StandInServer.startShared();
    }

    @Test
    public void listsStarsAndOpensSearch() throws Exception {
        UserSession.logout();
        FansAssistActivity activity = Robolectric.buildActivity(FansAssistActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_recommend_stars_list);
        // The list fills after setup returns, so the test waits for a first row before it asserts
        // that there is more than one.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 1);
        activity.findViewById(R.id.search_rl).performClick();
        // Robolectric only records the intent started by the click, and getNextStartedActivity
        // reads that recorded intent back; no SearchStarActivity is created.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchStarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("推荐明星", next.getStringExtra("from"));
    }

    @Test
    public void joinTurnsTheRowJoined() throws Exception {
        UserSession.saveLogin("502", "token-502", true);
        // user 502 follows no star (the app keeps follows of earlier tests)
        FollowStore.StarFollowState.clearIdols(Collections.emptyList());
        FansAssistActivity activity = Robolectric.buildActivity(FansAssistActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // waitFor hands back the first view showing 加入应援会 once it exists, so the click lands on
        // that row's label; the assertion then waits for 已加入 to appear anywhere in the window.
        waitFor(() -> ShownText.findAny(root, "加入应援会")).performClick();
        assertTrue(waitFor(() -> ShownText.findAny(root, "已加入") != null));
    }
}
