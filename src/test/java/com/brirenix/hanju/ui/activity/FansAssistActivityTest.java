package com.brirenix.hanju.ui.activity;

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
import org.robolectric.shadows.ShadowLooper;

/** The star assistant lists recommended stars; its search bar opens the star search. */
@RunWith(RobolectricTestRunner.class)
public class FansAssistActivityTest {

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void listsStarsAndOpensSearch() {
        UserSession.logout();
        FansAssistActivity activity = Robolectric.buildActivity(FansAssistActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_recommend_stars_list);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            pause();
        }
        assertTrue(list.getAdapter().getItemCount() > 1);
        activity.findViewById(R.id.search_rl).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchStarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("推荐明星", next.getStringExtra("from"));
    }
}
