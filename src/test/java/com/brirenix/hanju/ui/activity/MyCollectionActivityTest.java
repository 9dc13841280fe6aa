/*
 * Tests MyCollectionActivity against the shared StandInServer for a signed-in user and a
 * signed-out user. Signed in as 501, the pager must have three pages and the collection list must
 * load exactly two items. The delete row is then visible, and clicking it shows the cancel view.
 * Logged out, the delete row must end up GONE.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My collection: the signed-in user's collected short videos, drama lists and topics. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void signedInUserSeesCollectedVideosAndCanEdit() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        RecyclerView list = activity.findViewById(R.id.collection_recycler);
        // waitFor accepts two or more items, and the exact count is left to the assert below,
        // which fails on any extra item.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // user 501 collected two short videos
        assertEquals(2, list.getAdapter().getItemCount());
        View delete = activity.findViewById(R.id.delete_rl);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Clicking delete_rl enters a state in which cancel_tv is shown.
        delete.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_tv).getVisibility());
    }

    @Test
    public void withoutSignInNothingIsListed() throws Exception {
        UserSession.logout();
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        View delete = activity.findViewById(R.id.delete_rl);
        // The row's visibility can change after the load ends, so the test waits for GONE rather
        // than reading the visibility once.
        waitFor(() -> delete.getVisibility() == View.GONE);
        assertEquals(View.GONE, delete.getVisibility());
    }
}
