/*
 * Signs in as uid 501, opens TaskActivity and runs time forward until the check-in task reports
 * completed. It then checks the list has three blocks and that tapping the bill link starts
 * PointBillsActivity. That activity is built from the recorded intent and polled until its list
 * has rows.
 */
package com.brirenix.hanju.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.point.model.bean.TaskItem;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The point tasks: the point wall, newbie and daily tasks load, today's check-in is done at once, bills open. */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    /**
     * Sleeps 50 ms of real time for network replies, then moves the looper clock 100 ms. An
     * interrupt is re-flagged, not swallowed, so the thread keeps its interrupted status.
     */
    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // the pull-to-refresh header runs its refresh after a short animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void loadsTasksAndChecksIn() {
        UserSession.saveLogin("501", "token-501", true);
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.point_task_recycler_view);
        // At most 100 pauses, about 5 s real and 10 s looper time; if check-in never completes,
        // the assertions below fail. TaskItem.CHECKIN is a static value, so its state outlives
        // this test.
        for (int i = 0; i < 100 && !TaskItem.CHECKIN.isCompleted(); i++) {
            pause();
        }
        // the point wall, the newbie block and the daily block
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(TaskItem.CHECKIN.isCompleted());
        activity.findViewById(R.id.bill_list_view).performClick();
        // Robolectric records started activities instead of launching them; the recorded intent is
        // replayed into buildActivity below.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PointBillsActivity.class.getName(), next.getComponent().getClassName());
        PointBillsActivity bills = Robolectric.buildActivity(PointBillsActivity.class, next).setup().get();
        RecyclerView billList = bills.findViewById(R.id.point_bills_rv);
        // Same bound as above, stopping as soon as the bill list has any row.
        for (int i = 0; i < 100 && billList.getAdapter().getItemCount() == 0; i++) {
            pause();
        }
        assertTrue(billList.getAdapter().getItemCount() > 0);
    }
}
