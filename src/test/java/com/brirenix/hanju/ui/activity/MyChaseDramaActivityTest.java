/*
 * Tests MyChaseDramaActivity against the shared StandInServer and the app's Room database. chase()
 * opens HanjuDetailActivity for a series id, waits for the detail pager to fill and clicks the
 * pursue row, which the first test expects to add that series to FavoriteSeriesDao. The first test
 * chases two series, then enters edit mode, ticks the first row and deletes it, checking both the
 * list and the table. The second test signs in as 501 and starts WelcomeActivity so that the app's
 * start syncs the account's favourites into the table. It then checks that both names are shown.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.model2.data.entity.dao.FavoriteSeriesDao;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "My chase": the series chased (追剧) on their detail pages; editing unfollows the ticked one. */
@RunWith(RobolectricTestRunner.class)
public class MyChaseDramaActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    private static void chase(String sid) throws InterruptedException {
        HanjuDetailActivity detail = Robolectric.buildActivity(HanjuDetailActivity.class,
                new Intent().putExtra("seriesId", sid)).setup().get();
        ViewPager pager = detail.findViewById(R.id.vp_detail);
        // Waits until the pager has pages, so the detail data has arrived before the pursue row is
        // clicked.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        detail.findViewById(R.id.rl_detail_pursue).performClick();
    }

    @Test
    public void listsTheChasedSeriesAndEditDeletesOne() throws Exception {
        FavoriteSeriesDao dao = MyApplication.getRoomDatabase().getFavoriteSeriesDao();
        // Clearing the table first leaves exactly the two series chased below, whatever earlier
        // tests stored.
        dao.deleteAll();
        chase("1001");
        chase("1002");

        MyChaseDramaActivity activity = Robolectric.buildActivity(MyChaseDramaActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.history_pw_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_tv).getVisibility());

        // edit, tick the first row, delete
        activity.findViewById(R.id.edit_tv).performClick();
        // Laying out after entering edit mode makes the first row a child view that can be
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.getChildAt(0);
        // The name is read before the click so it can be compared with the row that remains in the
        // table.
        String ticked = ((TextView) first.findViewById(R.id.history_name_tv)).getText().toString();
        first.performClick();
        activity.findViewById(R.id.edit_delete_tv).performClick();
        // Idle so the delete's posted work updates the adapter before the asserts read the list
        // and the table.
        shadowOf(getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, dao.getAll().size());
        assertNotEquals(ticked, dao.getAll().get(0).getName());
        // The ticked row is whichever of the two chased series the list puts first; the other one
        // must be the row kept.
        assertTrue(ticked.equals("春日来信") || ticked.equals("海边的厨房"));
        // After the delete, the edit button's text is back to its non-editing form.
        assertEquals("编辑", ((TextView) activity.findViewById(R.id.edit_tv)).getText().toString());
    }

    @Test
    public void afterSignInListsTheAccountsFollowedSeries() throws Exception {
        MyApplication.getRoomDatabase().getFavoriteSeriesDao().deleteAll();
        UserSession.saveLogin("501", "token-501", true);
        try {
            // the app's start syncs the account's favourites (501 follows 1001 and 1002)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            // The sync runs in the background, so the test waits until the table holds both
            // favourites before opening the list.
            waitFor(() -> MyApplication.getRoomDatabase().getFavoriteSeriesDao().getAll().size() == 2);

            MyChaseDramaActivity activity = Robolectric.buildActivity(MyChaseDramaActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.history_pw_recycler);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
            // Idle once more so the rows are bound before ShownText searches the list for each
            // name.
            shadowOf(getMainLooper()).idle();
            assertNotNull(ShownText.find(list, "春日来信"));
            assertNotNull(ShownText.find(list, "海边的厨房"));
            assertNotEquals(View.VISIBLE, activity.findViewById(R.id.no_history_view).getVisibility());
        } finally {
            // Logging out in finally keeps the 501 session out of other tests even when an assert
            // fails.
            UserSession.logout();
        }
    }
}
