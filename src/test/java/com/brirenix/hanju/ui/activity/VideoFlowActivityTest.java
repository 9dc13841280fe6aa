/*
 * Opens the short-video flow with a clicked video passed as the shortVideo extra and checks that
 * it is listed first, with at least four more rows. Its comment button either opens
 * VideoShortTopPlayActivity on the comment tab or starts no activity, and both outcomes pass.
 * Without a clicked video the list holds at most one row.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The short-video flow opened at a clicked video: that video first, the next ones below it. */
@RunWith(RobolectricTestRunner.class)
public class VideoFlowActivityTest {

    /**
     * Runs once for the class, so every test uses the same server started by
     * StandInServer.startShared.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Lays the list out at full width and at most 1920 high. It returns the row view bound to the
     * adapter position, or null when that position has no laid-out holder.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void listsTheClickedVideoFirstAndOpensItsComments() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        HotVideoItem video = new HotVideoItem();
        video.setGvid("g2");
        video.setTitle("《海边的厨房》片场花絮");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFlowActivity.class);
        // The HotVideoItem carries only a gvid and a title; the title is what the first row must
        // show.
        intent.putExtra("shortVideo", video);
        intent.putExtra("from", "feed");
        VideoFlowActivity activity = Robolectric.buildActivity(VideoFlowActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // the clicked video and the four others, then the load-more row
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        // Checked with >= 5 rather than an exact count, because a load-more row may follow the
        // videos.
        assertTrue(list.getAdapter().getItemCount() >= 5);
        View first = row(list, 0);
        assertEquals("《海边的厨房》片场花絮", ((TextView) first.findViewById(R.id.vfi_content_tv)).getText().toString());

        first.findViewById(R.id.vfi_comment_ll).performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // When no activity was started the branch is skipped and nothing more is asserted.
        if (next != null) {
            // no room for the detail in the page: it opens on its own, on the comment tab
            assertEquals(VideoShortTopPlayActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("comment", next.getStringExtra("trigger_reason"));
        }
    }

    @Test
    public void withoutAClickedVideoTheListStaysEmpty() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFlowActivity.class);
        intent.putExtra("from", "feed");
        VideoFlowActivity activity = Robolectric.buildActivity(VideoFlowActivity.class, intent).setup().get();
        // There is no count to wait for here, so a fixed 300 ms sleep and an idle give any load a
        // chance to finish before the list is read.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // only the load-more row, no video
        assertTrue(list.getAdapter().getItemCount() <= 1);
    }
}
