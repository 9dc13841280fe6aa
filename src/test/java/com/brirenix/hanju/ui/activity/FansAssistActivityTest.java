package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The star assistant lists recommended stars; its search bar opens the star search. */
@RunWith(RobolectricTestRunner.class)
public class FansAssistActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void listsStarsAndOpensSearch() throws Exception {
        UserSession.logout();
        FansAssistActivity activity = Robolectric.buildActivity(FansAssistActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_recommend_stars_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 1);
        activity.findViewById(R.id.search_rl).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchStarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("推荐明星", next.getStringExtra("from"));
    }
}
