/*
 * Tests the fans contribution rank screen for one star, opened through open(), which builds the
 * activity with star_id and star_name extras and blocks until the rank list has rows. Signed in as
 * user 501, the list holds two rows, the own-place panel shows rank 2, and the period row opens
 * the date dialog. Signed out, the list still holds two rows but the own-place panel is GONE.
 * Dragging the dialog's week wheel and confirming reloads the list with one row and relabels the
 * period with that week's dates.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.fragments.dialog.style.FansContributionDateSelectDialogFragment;
import com.contrarywind.view.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A star's fans contribution rank: the current week's fans, the user's own place, the period picker. */
@RunWith(RobolectricTestRunner.class)
public class FansContributionActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Builds the screen for star 1 and returns only once the rank list has loaded rows. The caller
     * has to set the session before calling, because whether the own-place panel shows depends on
     * who is signed in when the screen loads.
     */
    private static FansContributionActivity open() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("star_id", 1);
        intent.putExtra("star_name", "金敏智");
        FansContributionActivity activity = Robolectric.buildActivity(FansContributionActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.fans_contribution_rv);
        // Right after setup the adapter can still be null, so it is null-checked before its items
        // are counted.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void showsRankAndOwnPlace() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        FansContributionActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.fans_contribution_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_rank_detail).getVisibility());
        // For user 501 the server's data puts the user in second place, so the own-rank label
        // reads 2.
        assertEquals("2", ((TextView) activity.findViewById(R.id.my_rank_tv)).getText().toString());
        activity.findViewById(R.id.time_select_ll).performClick();
        // The dialog fragment is committed through a pending transaction; idling the main looper
        // runs that transaction so findFragmentByTag can find the fragment by its class-name tag.
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager()
                .findFragmentByTag(FansContributionDateSelectDialogFragment.class.getName()));
    }

    @Test
    public void signedOutHasNoOwnPlace() throws Exception {
        UserSession.logout();
        FansContributionActivity activity = open();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.fans_contribution_rv)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.my_rank_detail).getVisibility());
    }

    /** The picker opens on the week shown; the week before, picked there, shows its own rank. */
    @Test
    public void pickingTheWeekBeforeShowsItsRank() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        FansContributionActivity activity = open();
        activity.findViewById(R.id.time_select_ll).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = activity.getSupportFragmentManager()
                .findFragmentByTag(FansContributionDateSelectDialogFragment.class.getName()).getView();
        WheelView wheel = dialog.findViewById(R.id.ranking_week_wheel_view);
        // The wheel starts on index 1, which is the week the screen shows.
        assertEquals(1, wheel.getCurrentItem());
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp and move straight down by 1000 px, so the wheel is
        // dragged back toward its first item; the idle after the UP event lets it settle there.
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 1000, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 1000, 0));
        ShadowLooper.idleMainLooper();
        // Confirming reloads the list asynchronously, so the test waits until the list holds that
        // week's single row.
        dialog.findViewById(R.id.confirm_tv).performClick();
        RecyclerView list = activity.findViewById(R.id.fans_contribution_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // After the reload the period label carries the range of the picked week instead of the
        // current one.
        assertEquals("周榜 11.30-12.06", ((TextView) activity.findViewById(R.id.time_tv)).getText().toString());
    }
}
