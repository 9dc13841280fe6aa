/*
 * Drives SecondaryVideoPostActivity for a comment on video g1 against the shared StandInServer,
 * whose store the tests read directly to see a like recorded. The first test logs in and clears
 * the app's like record for reply 101. It then waits for the last list row to carry a like button,
 * taps it and waits for the store's like count on comment 101 to rise by one. The second test asks
 * for an unknown comment and checks that the list stays short and the activity stays open. lastRow
 * lays the list out at a fixed size and returns the last row's view, or null while nothing is
 * loaded.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The replies of a comment on a video: the comment on top, its replies below, like a reply. */
@RunWith(RobolectricTestRunner.class)
public class SecondaryVideoPostActivityTest {

    /**
     * Kept so the test can read the server's data store after a UI action and compare it with the
     * value before.
     */
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.startShared();
    }

    @Test
    public void showsTheRepliesAndLikesOne() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        // the server's data set is fresh for this class: the reply isn't liked yet, so the app's
        // like store (kept across screens) must not say otherwise
        LikeStateProvider.updateLike(101L, 101L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondaryVideoPostActivity.class);
        intent.putExtra("gvid", "g1");
        intent.putExtra("pid", 101);
        SecondaryVideoPostActivity activity = Robolectric.buildActivity(SecondaryVideoPostActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.secondary_post_rv);
        // the comment on top, then its first reply (cid 101, "谢谢喜欢，后面还有剪辑。")
        waitFor(() -> lastRow(list) != null && lastRow(list).findViewById(R.id.ll_like) != null);
        View reply = lastRow(list);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // A comment with no like field counts as 0 likes, so the count expected after one tap is
        // likes + 1.
        JsonObject comment = sServer.getStore().find("comments", "cid", "101");
        long likes = comment.has("like") ? comment.get("like").getAsLong() : 0;
        reply.findViewById(R.id.ll_like).performClick();
        waitFor(() -> comment.get("like").getAsLong() == likes + 1);
        assertEquals(likes + 1, comment.get("like").getAsLong());
    }

    private static View lastRow(RecyclerView list) {
        // Returns null before the adapter is set or while it is empty. The waitFor in the test
        // then keeps polling instead of asking for position -1.
        if (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
            return null;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // For a list of n rows this asks for position n-1. The holder is null when that row lies
        // outside the 1920 px laid out, and callers then get null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void anUnknownCommentShowsNoReplies() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondaryVideoPostActivity.class);
        intent.putExtra("gvid", "g1");
        intent.putExtra("pid", 99999);
        SecondaryVideoPostActivity activity = Robolectric.buildActivity(SecondaryVideoPostActivity.class, intent).setup().get();
        // A fixed 400 ms wait followed by one idle of the main looper gives the request time to
        // return. There is no growing row count to wait for, because the expected result is an
        // almost empty list.
        Thread.sleep(400);
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.secondary_post_rv);
        // only the "no reply yet" row: the server knows no such comment
        assertTrue(list.getAdapter().getItemCount() <= 2);
        assertTrue(!activity.isFinishing());
    }
}
