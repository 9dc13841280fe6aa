/*
 * Covers TopicDetailActivity against the shared StandInServer, whose store is read to confirm
 * collects and posts. open starts the page for a topic id with fixed extras. The helpers then
 * search the laid-out views: shows walks a view tree for text, and commentBox finds the comment
 * fragment one level down in the child fragment managers. The two find overloads lay the list out
 * 6000 px tall and return the first row of a class or the first view with an id. The tests cover
 * collecting topic 1, writing a comment through the box, a deleted topic id, and a vote on topic 3
 * that must stay answered after a like redraws the list.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.module.input.fragment.InputCommentFragment;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.view.topicvote.TopicDetailVoteView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A topic's detail: the topic with its board and posts; collecting it; a comment written in the
 * comment box its "说点什么吧…" opens; a deleted topic.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.startShared();
    }

    /**
     * The title extra is empty, and the first test checks that the board's name then appears in
     * the title view.
     */
    private static TopicDetailActivity open(int tid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("title", "");
        intent.putExtra("src", "bbs");
        intent.putExtra(TopicDetailActivity.SOURCE_KEY, "讨论区");
        return Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTopicWithItsPostsAndCollectsIt() throws Exception {
        UserSession.saveLogin("502", "token-502", true);
        TopicDetailActivity activity = open(1);
        TextView title = activity.findViewById(R.id.topic_header_title_tv);
        RecyclerView list = activity.findViewById(R.id.topic_detail_rv);
        // the board's name replaces the title; the topic's head and its posts fill the list
        waitFor(() -> "剧集讨论".contentEquals(title.getText()) && list.getAdapter().getItemCount() >= 3);
        assertEquals("剧集讨论", title.getText().toString());
        assertTrue(list.getAdapter().getItemCount() >= 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_layout).getVisibility());

        activity.findViewById(R.id.topic_collect_iv).performClick();
        // Polls the topicCollects table for a record with uid 502 and tid 1. The assertion after
        // it demands exactly one, so a second record for the same pair fails the test.
        waitFor(() -> !sServer.getStore().where("topicCollects",
                c -> c.get("uid").getAsLong() == 502 && c.get("tid").getAsLong() == 1).isEmpty());
        assertEquals(1, sServer.getStore().where("topicCollects",
                c -> c.get("uid").getAsLong() == 502 && c.get("tid").getAsLong() == 1).size());
    }

    /**
     * Depth-first search: a TextView matches if its text contains the given string, and a
     * ViewGroup matches if any child does. Other views never match. List rows that are not laid
     * out are not children, so their text is not found.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The comment box, which the topic's fragment shows among its own fragments. */
    private static InputCommentFragment commentBox(TopicDetailActivity activity) {
        // Looks only one level deep, at each top-level fragment's child fragments. It returns the
        // first InputCommentFragment, or null once the box is gone, which the test uses to see
        // that sending closed it.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof InputCommentFragment) {
                    return (InputCommentFragment) child;
                }
            }
        }
        return null;
    }

    @Test
    public void writesACommentThroughTheCommentBox() throws Exception {
        UserSession.saveLogin("502", "token-502", true);
        TopicDetailActivity activity = open(1);
        RecyclerView list = activity.findViewById(R.id.topic_detail_rv);
        waitFor(() -> list.getAdapter().getItemCount() >= 3);

        // the bar's tap is throttled on the clock: let it pass
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        // The clock was just set 1 s past uptime so the throttle check on this bar sees a later
        // time than any earlier tap.
        activity.findViewById(R.id.create_post_rl).performClick();
        // The fragment can exist before its view is created, so the test waits on both to avoid a
        // null getView below.
        waitFor(() -> commentBox(activity) != null && commentBox(activity).getView() != null);
        InputCommentFragment box = commentBox(activity);
        assertNotNull(box);
        EditText input = box.getView().findViewById(R.id.comment_begin_view_et);
        View send = box.getView().findViewById(R.id.comment_begin_view_submit);

        // empty, the box shows the code's own hint and cannot send; blanks alone don't count
        assertEquals(activity.getString(R.string.write_comment_hint), input.getHint().toString());
        assertFalse(send.isEnabled());
        // Three spaces leave the send button disabled, so whitespace-only text counts as empty.
        input.setText("   ");
        assertFalse(send.isEnabled());

        input.setText("第一集就好看");
        assertTrue(send.isEnabled());
        send.performClick();
        // The box goes away once the comment is sent. Only then is the posts table checked for
        // exactly one matching post by user 502.
        waitFor(() -> commentBox(activity) == null);
        assertEquals(1, sServer.getStore().where("posts",
                p -> p.get("uid").getAsLong() == 502 && "第一集就好看".equals(p.get("content").getAsString())).size());
        // The new comment may sit in the last row, outside the rows laid out, so the list is
        // scrolled to its end before the text search.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> shows(list, "第一集就好看"));
        assertTrue(shows(list, "第一集就好看"));
    }

    @Test
    public void aDeletedTopicShowsOtherTopicsWithoutTheBottomBar() throws Exception {
        // Topic 99999 does not exist on the server, so this run goes down the deleted-topic path.
        TopicDetailActivity activity = open(99999);
        RecyclerView list = activity.findViewById(R.id.topic_detail_rv);
        // the notice row, then the related topics the server sends with rescode -4
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // GONE rather than INVISIBLE, so the bottom bar takes no space for a deleted topic.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void anAnsweredVoteStaysAnsweredAfterALike() throws Exception {
        UserSession.saveLogin("502", "token-502", true);
        // topic 3's vote: one voter so far (user 503)
        TopicDetailActivity activity = open(3);
        RecyclerView list = activity.findViewById(R.id.topic_detail_rv);
        waitFor(() -> find(list, TopicDetailVoteView.class) != null && find(list, R.id.topic_like_layout) != null);
        TopicDetailVoteView vote = find(list, TopicDetailVoteView.class);
        TextView info = vote.findViewById(R.id.topic_vote_info_tv);
        // startsWith is used because the info line continues after the voter count. The count is 1
        // voter before this user votes and 2 after.
        assertTrue(info.getText().toString().startsWith("1人参与"));
        ((android.view.ViewGroup) vote.findViewById(R.id.topic_vote_option_ll)).getChildAt(0).performClick();
        // The first option was just picked; submitting should hide the vote button, and that GONE
        // state is what the wait below treats as answered.
        vote.findViewById(R.id.topic_vote_btn).performClick();
        waitFor(() -> find(list, TopicDetailVoteView.class).findViewById(R.id.topic_vote_btn).getVisibility() == View.GONE);
        assertTrue(info.getText().toString().startsWith("2人参与"));

        // a like (or unlike) redraws the list: the vote is still the answered one
        TextView likes = find(list, R.id.topic_like_layout).findViewById(R.id.topic_like_count_tv);
        String before = likes.getText().toString();
        // find lays the list out again on each call, so each lookup returns the current rows after
        // a redraw.
        find(list, R.id.topic_like_layout).performClick();
        waitFor(() -> !before.contentEquals(((TextView) find(list, R.id.topic_like_layout)
                .findViewById(R.id.topic_like_count_tv)).getText()));
        // The vote view is looked up again because the redraw may bind it to a different view. The
        // answered state checked here must therefore survive rebinding.
        TopicDetailVoteView redrawn = find(list, TopicDetailVoteView.class);
        assertTrue(((TextView) redrawn.findViewById(R.id.topic_vote_info_tv)).getText().toString().startsWith("2人参与"));
        assertEquals(View.GONE, redrawn.findViewById(R.id.topic_vote_btn).getVisibility());
    }

    /** The list laid out tall enough for the topic's rows (vote, like) to be there. */
    private static void layOut(RecyclerView list) {
        // An exact height of 6000 px keeps rows far down the topic laid out as children. At 1920
        // px the vote or like row could be left unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
    }

    /** The first row of the list that is a cls. */
    private static <T extends View> T find(RecyclerView list, Class<T> cls) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Tests the row view itself, not its descendants, so cls must be the row's own type.
            if (cls.isInstance(list.getChildAt(i))) {
                return cls.cast(list.getChildAt(i));
            }
        }
        return null;
    }

    private static View find(RecyclerView list, int id) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // findViewById also matches the row itself when the row carries the id.
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
