/*
 * Exercises the comment messages screen and its folded detail. `ChannelActivity` opened with
 * `message_type` 1 lists the comments on a topic as one package row. Tapping it records an intent,
 * and the test builds `MessageFoldDetailActivity` from that intent itself, because Robolectric
 * only records started activities. In the fold, tapping a message opens an
 * `InputReplyCommentFragment` nested in one of the activity's fragments, which `replyBox` finds.
 * Submitting it must add exactly one comment to the server's store and show a success toast.
 * `waitForItems` waits for the adapter and lays the list out so `getChildAt` returns rows.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.module.input.fragment.InputReplyCommentFragment;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Messages of a kind: the comments on a topic fold into one row that opens its messages; a
 * comment there is answered in the reply box.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    /**
     * Holds the shared server so the reply test can query the stored comments.
     */
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.startShared();
    }

    /**
     * Waits until the adapter has at least `count` items, then does one layout pass at 1080×1920.
     * The result of `waitFor` is ignored, so a timeout surfaces later as missing rows.
     */
    private static void waitForItems(RecyclerView list, int count) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The comments' package opened from the comments list, as a person taps it. */
    private static MessageFoldDetailActivity openFold() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class);
        // `message_type` 1 is the comment kind, whose title the last test checks.
        intent.putExtra("message_type", 1);
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.message_content_rv);
        waitForItems(list, 1);
        // The first row is the topic's package of comments. The click records an intent rather
        // than opening a screen.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Building from the recorded intent passes its extras on to the fold screen.
        return Robolectric.buildActivity(MessageFoldDetailActivity.class, next).setup().get();
    }

    /**
     * Searches only the children of the activity's top-level fragments, one level deep. It returns
     * null once the box is gone, which the reply test waits for after submitting.
     */
    private static InputReplyCommentFragment replyBox(MessageFoldDetailActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof InputReplyCommentFragment) {
                    return (InputReplyCommentFragment) child;
                }
            }
        }
        return null;
    }

    @Test
    public void aCommentIsAnsweredFromItsMessages() throws Exception {
        // Comments are answered as user 501, the uid the store query checks.
        UserSession.saveLogin("501", "token-501", true);
        MessageFoldDetailActivity fold = openFold();
        RecyclerView list = fold.findViewById(R.id.message_content_rv);
        // The fold holds the topic's two comments.
        waitForItems(list, 2);
        // the newest: 厨房常客's post on the topic
        list.getChildAt(0).performClick();
        // Waits until the box is attached and its view created, because the input and submit views
        // are read from that view.
        waitFor(() -> replyBox(fold) != null && replyBox(fold).getView() != null);
        InputReplyCommentFragment box = replyBox(fold);
        EditText input = box.getView().findViewById(R.id.comment_begin_view_et);
        // The hint names the author of the tapped message, showing the reply is addressed to them.
        assertEquals("回复 @厨房常客", input.getHint().toString());
        input.setText("谢谢你的回复");
        box.getView().findViewById(R.id.comment_begin_view_submit).performClick();
        // Submitting removes the reply box. Its disappearance is the signal that the request went
        // through before the store is read.
        waitFor(() -> replyBox(fold) == null);

        // Exactly one stored comment must match user, `pid` and text, so a missing reply or a
        // duplicate both fail.
        assertEquals(1, sServer.getStore().where("comments", c -> c.get("uid").getAsLong() == 501
                && c.get("pid").getAsLong() == 2 && "谢谢你的回复".equals(c.get("content").getAsString())).size());
        // Robolectric keeps the latest toast, which must be the success text.
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsFoldByTopicAndOpen() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class);
        intent.putExtra("message_type", 1);
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        // Message type 1 sets the screen title to the comment channel's string.
        assertEquals(activity.getString(R.string.channel_title_comment),
                ((TextView) activity.findViewById(R.id.custom_hint_title_tv)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.message_content_rv);
        waitForItems(list, 1);
        // The two comments on one topic fold into a single adapter item.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView nick = list.getChildAt(0).findViewById(R.id.message_package_nick_tv);
        // The row names one commenter, then 等 and the number of people, 2.
        assertEquals("厨房常客等2人", nick.getText().toString());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MessageFoldDetailActivity.class.getName(), next.getComponent().getClassName());

        MessageFoldDetailActivity fold = Robolectric.buildActivity(MessageFoldDetailActivity.class, next).setup().get();
        // The fold's title counts the package's comments: 2条评论.
        assertEquals("2条评论", ((TextView) fold.findViewById(R.id.message_fold_title_tv)).getText().toString());
        RecyclerView foldList = fold.findViewById(R.id.message_content_rv);
        waitForItems(foldList, 2);
        assertEquals(2, foldList.getAdapter().getItemCount());
    }
}
