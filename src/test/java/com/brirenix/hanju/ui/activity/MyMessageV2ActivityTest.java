/*
 * Tests MyMessageV2Activity against the shared StandInServer. After layout(), the tests read the
 * list's children by position: 0 is comments, 1 is likes and 4 is the first conversation. One test
 * reads the comment count, opens that kind in ChannelActivity and, after the page restarts,
 * expects the count to be hidden. Another test posts a reply through VerifyPostViewModel as 501
 * and checks that 504 sees one unread comment. Logged out, the list must stay empty.
 */
package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.post.model.lifecycle.VerifyPostViewModel;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Messages: the page shows the unread kinds and the conversations of the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageV2ActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Exact 1080 by 1920 measure specs and a matching layout give the RecyclerView a frame, so it
     * creates child views for getChildAt.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void showsUnreadCountsAndConversations() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        MyMessageV2Activity activity = Robolectric.buildActivity(MyMessageV2Activity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_message_rv);
        // Polls up to 250 rounds of 20 ms of sleep, at least five seconds, until the adapter
        // exists and has five rows; on a timeout the assert below reports the count.
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 5); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // comments, likes, system, the divider, and one conversation (user 503's follow notice)
        assertEquals(5, list.getAdapter().getItemCount());
        layout(list);

        // Child 1 is the likes row, whose count view must show 1 for user 501.
        TextView likeCount = list.getChildAt(1).findViewById(R.id.message_type_count_tv);
        assertEquals(View.VISIBLE, likeCount.getVisibility());
        assertEquals("1", likeCount.getText().toString());
        TextView nick = list.getChildAt(4).findViewById(R.id.message_preview_nick_tv);
        assertEquals("剪辑阿宇", nick.getText().toString());

        activity.findViewById(R.id.my_message_setting_rl).performClick();
        // The settings row must start MessageSettingActivity with no wait after the click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MessageSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void countsComeAgainAfterAKindIsRead() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        ActivityController<MyMessageV2Activity> page = Robolectric.buildActivity(MyMessageV2Activity.class).setup();
        RecyclerView list = page.get().findViewById(R.id.my_message_rv);
        waitFor(() -> list.getAdapter().getItemCount() >= 5);
        layout(list);
        TextView commentCount = list.getChildAt(0).findViewById(R.id.message_type_count_tv);
        // Child 0 is the comments row, with a count of 2 for 501 at this point.
        assertEquals("2", commentCount.getText().toString());

        list.getChildAt(0).performClick();
        // The Intent from the comments row is reused to build ChannelActivity while the page is
        // paused and stopped, as it would be when covered.
        Intent comments = shadowOf(page.get()).getNextStartedActivity();
        page.pause().stop();
        RecyclerView read = Robolectric.buildActivity(ChannelActivity.class, comments).setup().get()
                .findViewById(R.id.message_content_rv);
        // Once ChannelActivity shows a message the page is restarted, and the counts it gets again
        // must hide the comment count.
        waitFor(() -> read.getAdapter().getItemCount() >= 1);
        page.restart().start().resume();
        // Each poll reads child 0 afresh, because rebinding after the restart may replace the
        // row's views.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.message_type_count_tv).getVisibility() == View.GONE);
        layout(list);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.message_type_count_tv).getVisibility());
    }

    /** 501's reply on 504's topic 2 reaches 504 as an unread 评论. */
    @Test
    public void aReplyGivesTheTopicsAuthorAnUnreadComment() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        VerifyPostViewModel post = new VerifyPostViewModel();
        post.writeComment(0, 2, null, 0, "加一勺大酱更鲜", null, null);
        // Waits until the submit result carries data, so the reply is stored before the session
        // changes.
        waitFor(() -> post.getSubmitResult().getValue() != null && post.getSubmitResult().getValue().data != null);

        // The session switches to 504 without a logout, and the page built next loads 504's
        // messages.
        UserSession.saveLogin("504", "token-504", true);
        RecyclerView list = Robolectric.buildActivity(MyMessageV2Activity.class).setup().get()
                .findViewById(R.id.my_message_rv);
        // Only the three kind rows are needed to read child 0, so waiting for three is enough.
        waitFor(() -> list.getAdapter().getItemCount() >= 3);
        layout(list);
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.message_type_count_tv)).getText().toString());
    }

    @Test
    public void withoutLoginKeepsTheListEmpty() throws Exception {
        UserSession.logout();
        MyMessageV2Activity activity = Robolectric.buildActivity(MyMessageV2Activity.class).setup().get();
        // An empty list gives nothing to wait for, so this idles for a fixed 50 rounds of 20 ms
        // before checking that nothing arrived.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        RecyclerView list = activity.findViewById(R.id.my_message_rv);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
