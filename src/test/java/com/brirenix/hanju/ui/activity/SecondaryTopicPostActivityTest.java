/*
 * Drives SecondaryTopicPostActivity under Robolectric against the shared StandInServer, which is
 * started once before any test. The open helper builds the activity for topic 1, post 1 from "bbs"
 * and polls until the reply list holds at least two rows, and both tests start from there. The
 * second test logs user 501 in and reads the reply total from the header row. It then sends a
 * reply through the InputReplyCommentFragment dialog, waits for a new row and checks that the
 * total rose by one. The header helper lays the list out so that row 0 has a view holder to read.
 */
package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.module.input.fragment.InputReplyCommentFragment;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The replies of a post under a topic: the post on top, its replies below. */
@RunWith(RobolectricTestRunner.class)
public class SecondaryTopicPostActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    private static SecondaryTopicPostActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondaryTopicPostActivity.class);
        intent.putExtra("tid", 1);
        intent.putExtra("pid", 1L);
        intent.putExtra("from", "bbs");
        SecondaryTopicPostActivity activity = Robolectric.buildActivity(SecondaryTopicPostActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.secondary_post_rv);
        // Polls up to 250 times, 20 ms apart (about 5 s), and idles the main looper each time so
        // posted responses reach the list. The loop stops early once the adapter exists with two
        // rows. On timeout it returns anyway, and the caller's own assertions then fail.
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void showsThePostAndItsReplies() throws Exception {
        SecondaryTopicPostActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.secondary_post_rv);
        // post 1 on top, its reply (cid 1) below
        assertTrue(list.getAdapter().getItemCount() >= 2);
    }

    /** A reply sent from the panel counts in its header (全部N条回复). */
    @Test
    public void aSentReplyCountsInTheHeader() throws Exception {
        // Logs in before open so the activity is built with a session, and the reply sent from the
        // panel goes out as user 501.
        UserSession.saveLogin("501", "token-501", true);
        SecondaryTopicPostActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.secondary_post_rv);
        String before = header(list).getText().toString();
        // Strips every non-digit, so a header such as 全部3条回复 gives 3. All digits in the header are
        // joined into one number, so the header must hold a single count.
        int total = Integer.parseInt(before.replaceAll("\\D", ""));
        int rows = list.getAdapter().getItemCount();

        // Tapping the write bar shows the reply dialog. Idling lets the fragment transaction
        // commit before the dialog is looked up by its class-name tag.
        activity.findViewById(R.id.secondary_post_write_rl).performClick();
        shadowOf(getMainLooper()).idle();
        View box = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(InputReplyCommentFragment.class.getName())).getDialog().getWindow().getDecorView();
        ((EditText) box.findViewById(R.id.comment_begin_view_et)).setText("同感，这集太好看了");
        box.findViewById(R.id.comment_begin_view_submit).performClick();
        // Waits, up to about 5 s, for the row count to differ from the count taken before sending,
        // which marks that the sent reply has been added.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == rows; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("全部" + (total + 1) + "条回复", header(list).getText().toString());
    }

    /** The header's reply count, in the list as laid out on screen. */
    private static TextView header(RecyclerView list) {
        // Width is exactly 1080 px and height at most 1920 px, so RecyclerView lays out real rows.
        // Without measure and layout no view holder exists and findViewHolderForAdapterPosition(0)
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_post_item_post_num);
    }
}
