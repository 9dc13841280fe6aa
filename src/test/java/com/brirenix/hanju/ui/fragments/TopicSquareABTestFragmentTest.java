/*
 * Robolectric tests of the topic square reached from the home screen. openSquare clicks the hot
 * entry and then the square title, and returns the child fragment tagged TAG_SQUARE. The tests
 * check three things: the listed topics, and that a tap opens TopicDetailActivity for tid 4; that
 * a topic created through the red button is stored on board 2, listed first on return, and that
 * its board chip opens BBSDetailActivity; and that a vote stays answered after a like redraws the
 * row. row lays the list out 6000 px tall so the topic rows are bound before lookup.
 */
package com.brirenix.hanju.ui.fragments;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.BBSDetailActivity;
import com.brirenix.hanju.ui.activity.CreateTopicActivity;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;
import com.brirenix.hanju.ui.activity.TopicDetailActivity;
import com.brirenix.hanju.ui.adapters.TopicSquareAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The short-video tab's second page is the topic square (TopicSquareABTestFragment): the
 * community's topics, newest first; a tap on one opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicSquareABTestFragmentTest {

    private static StandInServer sServer;

    /** Each test starts from the shipped data (one adds a topic). */
    @Before
    public void startServer() throws Exception {
        sServer = StandInServer.startShared();
    }

    /** 热门 → 广场 on the home screen. */
    private static Fragment openSquare(HanjuHomeActivity activity) {
        // Each click is followed by an idle, so queued fragment work has run before the next view
        // or fragment is looked up.
        activity.findViewById(R.id.rl_hot).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment hotTab = activity.getSupportFragmentManager().findFragmentById(R.id.fg_recommend_hot);
        hotTab.getView().findViewById(R.id.tv_hot_square_title).performClick();
        shadowOf(getMainLooper()).idle();
        // The square lives in the hot tab's child fragment manager, not in the activity's.
        return hotTab.getChildFragmentManager().findFragmentByTag(RecommendHotVideoFragment.TAG_SQUARE);
    }

    @Test
    public void squareListsTheTopicsAndATopicOpens() throws Exception {
        UserSession.logout();
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        Fragment square = openSquare(activity);
        Fragment hotTab = activity.getSupportFragmentManager().findFragmentById(R.id.fg_recommend_hot);
        assertTrue(square instanceof TopicSquareABTestFragment);
        // Opening the square hides the recommend child rather than removing it.
        assertTrue(hotTab.getChildFragmentManager().findFragmentByTag(RecommendHotVideoFragment.TAG_RECOMMEND).isHidden());

        RecyclerView list = square.getView().findViewById(R.id.square_recycler_view);
        TopicSquareAdapter adapter = (TopicSquareAdapter) list.getAdapter();
        // the data set's five topics and the footer
        waitFor(() -> adapter.getMTopicLists().size() == 5);
        assertEquals(5, adapter.getMTopicLists().size());
        assertEquals("新人报到，求推荐剧", adapter.getMTopicLists().get(0).getTitle());
        assertEquals(1, ((TopicSquareABTestFragment) square).getSquareType());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        // findViewByPosition returns null for a row that isn't bound, hence the assertNotNull
        // before the click.
        View firstRow = list.getLayoutManager().findViewByPosition(0);
        assertNotNull(firstRow);
        firstRow.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), started.getComponent().getClassName());
        // The intent's tid of 4 must match the topic in the first row, which ties the start to the
        // row that was tapped.
        assertEquals(4, started.getIntExtra("tid", 0));
    }

    @Test
    public void aTopicCreatedFromTheSquareIsListedOnItsBoard() throws Exception {
        // Logged in as user 501, so the red button's sign-in check passes.
        UserSession.saveLogin("501", "token-501", true);
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        TopicSquareABTestFragment square = (TopicSquareABTestFragment) openSquare(activity);
        TopicSquareAdapter adapter = (TopicSquareAdapter) ((RecyclerView) square.getView()
                .findViewById(R.id.square_recycler_view)).getAdapter();
        waitFor(() -> adapter.getMTopicLists().size() > 0);
        RecyclerView list = square.getView().findViewById(R.id.square_recycler_view);
        String firstBefore = adapter.getMTopicLists().get(0).getTitle();
        row(list, 0);

        // the red button: sign-in and board checks, then the new topic's screen for the square's board
        square.getView().findViewById(R.id.commit_iv).performClick();
        ShadowActivity.IntentForResult started = null;
        // Polls for up to about five seconds. Starts for result that name no component are
        // skipped, and the loop keeps the first start that names an activity.
        for (int i = 0; i < 250 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            // (the home screen also asks for the location permission)
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                started = next;
            }
        }
        assertEquals(CreateTopicActivity.class.getName(), started.intent.getComponent().getClassName());
        // The create screen is built from the very intent the square started, so it gets every
        // extra the square put in it.
        CreateTopicActivity create = Robolectric.buildActivity(CreateTopicActivity.class, started.intent).setup().get();
        String title = "广场上发的新话题标题";
        ((EditText) create.findViewById(R.id.topic_title_et)).setText(title);
        ((EditText) create.findViewById(R.id.topic_content_et)).setText("从广场的红色按钮发出来的。");
        create.findViewById(R.id.topic_commit_rl).performClick();
        // Finishing is the create screen's sign that the post returned; the store is checked only
        // after it.
        waitFor(create::isFinishing);
        assertTrue(create.isFinishing());

        // stored on the square's board (the data set's squareBid 2)
        List<JsonObject> created = sServer.getStore().where("topics",
                t -> t.has("title") && title.equals(t.get("title").getAsString()));
        assertEquals(1, created.size());
        assertEquals(2, created.get(0).get("bid").getAsInt());
        // back on the square, the new topic comes first
        shadowOf(activity).receiveResult(started.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        waitFor(() -> title.equals(adapter.getMTopicLists().get(0).getTitle()));
        assertEquals(title, adapter.getMTopicLists().get(0).getTitle());
        // Comparing the tid with the stored record ties the top row to the saved topic, not just
        // to its title.
        assertEquals(created.get(0).get("tid").getAsInt(), adapter.getMTopicLists().get(0).getTid());
        // the topic first before is drawn second
        assertEquals(firstBefore, ((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString());
        // its board chip opens the square's board (a general board, cateId 3)
        row(list, 0).findViewById(R.id.topic_support).performClick();
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals(BBSDetailActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(2, board.getIntExtra("bid", 0));
    }

    /** A vote given in a topic's row stays answered when the row is drawn again (after a like of the topic). */
    @Test
    public void aVoteInARowStaysAnsweredAfterALike() throws Exception {
        UserSession.saveLogin("502", "token-502", true);
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        RecyclerView list = openSquare(activity).getView().findViewById(R.id.square_recycler_view);
        TopicSquareAdapter adapter = (TopicSquareAdapter) list.getAdapter();
        waitFor(() -> adapter.getMTopicLists().size() == 5);
        int position = 0;
        // Looks up topic 3 by tid rather than by position. If topic 3 were missing, get() would
        // throw IndexOutOfBoundsException.
        while (adapter.getMTopicLists().get(position).getTid() != 3) {
            position++;
        }
        // topic 3's vote: one voter so far (user 503)
        View vote = row(list, position).findViewById(R.id.vote_layout);
        ((ViewGroup) vote.findViewById(R.id.topic_vote_option_ll)).getChildAt(0).performClick();
        // The first option is chosen before the vote button is pressed. The button going GONE
        // marks the vote as answered.
        vote.findViewById(R.id.topic_vote_btn).performClick();
        waitFor(() -> vote.findViewById(R.id.topic_vote_btn).getVisibility() == View.GONE);

        // Copied to an effectively final local so the lambdas below can use it.
        int at = position;
        // The like count text from before the click is what the wait compares against; its change
        // shows the row was drawn again.
        String likes = ((TextView) row(list, at).findViewById(R.id.tv_like_count)).getText().toString();
        row(list, at).findViewById(R.id.ll_topic_like).performClick();
        waitFor(() -> !likes.contentEquals(((TextView) row(list, at).findViewById(R.id.tv_like_count)).getText()));
        // row lays the list out again and fetches the row afresh, because the like may have
        // rebound the old views.
        View redrawn = row(list, at).findViewById(R.id.vote_layout);
        // One earlier voter plus this one means the info text must start with "2人参与".
        assertTrue(((TextView) redrawn.findViewById(R.id.topic_vote_info_tv)).getText().toString().startsWith("2人参与"));
        assertEquals(View.GONE, redrawn.findViewById(R.id.topic_vote_btn).getVisibility());
    }

    /**
     * Measures the list 6000 px tall so the requested rows are bound. findViewByPosition still
     * returns null for a row outside that height.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
