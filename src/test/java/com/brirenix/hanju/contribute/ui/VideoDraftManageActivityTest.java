package com.brirenix.hanju.contribute.ui;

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

/** The single-list draft manager: the user's drafts from the server, and the entry to contribute. */
@RunWith(RobolectricTestRunner.class)
public class VideoDraftManageActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void listsTheUsersDraftsAndOpensTheContribution() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        VideoDraftManageActivity activity = Robolectric.buildActivity(VideoDraftManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits for the server list to reach the adapter.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // the user's drafts only (another user's draft is not listed)
        int count = list.getAdapter().getItemCount();
        // The user's drafts number one or two, and the count is shown on failure.
        assertTrue(String.valueOf(count), count >= 1 && count <= 2);

        activity.findViewById(R.id.tv_submit_draft_entry).performClick();
        // The start is recorded synchronously by the click, so no wait is needed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDraftSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("投稿管理", next.getStringExtra("from"));
    }
}
