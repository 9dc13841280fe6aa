/*
 * Checks the hot-stars screen against the shared server: its list fills with stars, following a
 * star while logged out opens the login screen, the back button closes the screen, and tapping the
 * first row opens that star's page. Each test builds the activity with Robolectric, waits on the
 * main looper until the list has content, then reads the recorded next intent.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.db.Star;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The hot stars list shows the server's stars; following a star without login asks for login. */
@RunWith(RobolectricTestRunner.class)
public class HotStarsActivityTest {

    /**
     * Runs once before both tests, so both activities load from the same running server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void followWithoutLoginStartsLoginAndBackCloses() throws Exception {
        // Clears any session so followStar has no logged-in user and must send the user to login
        // instead.
        UserSession.logout();
        Intent intent = new Intent().putExtra("click_type", "test");
        HotStarsActivity activity = Robolectric.buildActivity(HotStarsActivity.class, intent).setup().get();
        // Runs the tasks posted during setup before the list is read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.hot_stars_rv);
        // the first page comes from the stand-in server's stars, most popular first
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // More than one star shows the whole first page arrived, not a single row.
        assertTrue(list.getAdapter().getItemCount() > 1);

        // A star built here with sid 7 is followed directly, so the check does not depend on which
        // rows the list shows.
        Star star = new Star();
        star.setSid(7);
        star.setName("star 7");
        activity.followStar(star, true);
        // Robolectric records each startActivity call, and this returns the oldest one not yet
        // read.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.back_rl).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Waits for child views rather than adapter items, because a click needs a bound row view.
     */
    @Test
    public void aRowOpensTheStarsPage() throws Exception {
        HotStarsActivity activity = Robolectric.buildActivity(HotStarsActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.hot_stars_rv);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StarDetailActivity.class.getName(), next.getComponent().getClassName());
        // the most popular star first
        assertEquals(1, next.getIntExtra("starId", -1));
    }
}
