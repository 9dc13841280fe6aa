/*
 * Opens TransactionRecordActivity against the shared server, started once for the class, once
 * signed in as user 503 and once signed out. waitForList() waits until the list holds the expected
 * count or until a toast appears. A failed request therefore ends the wait early, and the tests
 * tell success from failure by the row count and the toast text.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The gold transactions of the signed-in user, newest first; without a login the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class TransactionRecordActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    private static RecyclerView waitForList(TransactionRecordActivity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.transaction_record_rv);
        // The condition also stops on any toast, because the failing request shows one instead of
        // filling the list.
        waitFor(() -> list.getAdapter().getItemCount() >= count || ShadowToast.getTextOfLatestToast() != null);
        return list;
    }

    @Test
    public void listsTheUsersGiftsNewestFirst() throws Exception {
        // User 503's record on the server has two entries, and the first row laid out is the
        // newest.
        UserSession.saveLogin("503", "token-503", true);
        TransactionRecordActivity activity = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
        RecyclerView list = waitForList(activity, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measure and layout create the row views, so getChildAt(0) is the first row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        android.widget.TextView title = list.getChildAt(0).findViewById(R.id.transaction_record_title_tv);
        android.widget.TextView amount = list.getChildAt(0).findViewById(R.id.transaction_record_amount_tv);
        // The newest row shows a gift title and a negative amount.
        assertEquals(true, title.getText().toString().startsWith("赠送"));
        assertEquals(true, amount.getText().toString().startsWith("-"));
    }

    @Test
    public void withoutLoginTheListStaysEmpty() throws Exception {
        // the session is kept in a static field, so a login of an earlier test could still hold
        UserSession.logout();
        TransactionRecordActivity activity = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
        // Waiting for one row means the wait ends only through the toast, while the list stays at
        // zero.
        RecyclerView list = waitForList(activity, 1);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("请求出错404", ShadowToast.getTextOfLatestToast());
    }
}
