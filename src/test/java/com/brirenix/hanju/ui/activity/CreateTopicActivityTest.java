/*
 * Exercises topic creation as user 501 on board 1, with the title and text typed in and the commit
 * button clicked. Each test waits for the screen to finish and then reads the shared server's
 * topics store by title. The plain post checks that the result intent carries the stored tid. The
 * video post runs the video picker's result back into the form and opens the new topic's detail
 * page to play it. The vote post sets up a vote on the vote page and checks its stored lifetime,
 * and a one-character title must leave the screen open with nothing stored.
 */
package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A new topic: the server stores it and the screen closes with its tid; a too short title is
 * refused; a topic posted with one of the user's videos shows it on its page, and a tap plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicActivityTest {

    /**
     * The field is static and is started once per class, because topicsTitled reads its store from
     * static code.
     */
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.startShared();
    }

    /** Signed in as 501, the page for board 1 with the title and text typed in. */
    private static CreateTopicActivity openAs501(String title, String content) {
        // Saving the session as 501 is what makes the stored topic's uid 501, which the first test
        // asserts.
        UserSession.saveLogin("501", "token-501", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTopicActivity.class);
        // Board 1 is passed twice, as the int bid and as the string board_id, together with the
        // src tag.
        intent.putExtra("bid", 1);
        intent.putExtra("src", "bbs");
        intent.putExtra("board_id", "1");
        CreateTopicActivity activity = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.topic_title_et)).setText(title);
        ((EditText) activity.findViewById(R.id.topic_content_et)).setText(content);
        return activity;
    }

    private static List<JsonObject> topicsTitled(String title) {
        // This keeps only records that have a title equal to the given one and returns all of
        // them, so callers can assert on how many were stored.
        return sServer.getStore().where("topics", t -> t.has("title") && title.equals(t.get("title").getAsString()));
    }

    @Test
    public void postsTheTopicAndCloses() throws Exception {
        String title = "春日来信的彩蛋你们发现了吗";
        CreateTopicActivity activity = openAs501(title, "第三集信封上的邮戳日期就是结局那天。");
        activity.findViewById(R.id.topic_commit_rl).performClick();
        // This polls at most 250 times with 20 ms sleeps, about five seconds in all, and idles the
        // main looper each time so posted response callbacks run; it stops as soon as the screen
        // finishes.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        List<JsonObject> created = topicsTitled(title);
        assertEquals(1, created.size());
        assertEquals(501, created.get(0).get("uid").getAsLong());
        // The tid the screen returns must be the server-assigned tid; the default of -1 makes a
        // missing extra fail.
        assertEquals(created.get(0).get("tid").getAsInt(), shadowOf(activity).getResultIntent().getIntExtra("tid", -1));
    }

    @Test
    public void postsWithAVideoThatTheTopicShowsAndPlays() throws Exception {
        CreateTopicActivity activity = openAs501("做饭片段里的那道汤", "海边的厨房第二集。");
        // the video picker lists the user's uploaded videos: the first one is picked
        activity.findViewById(R.id.post_topic_add_video).performClick();
        // The picker's intent is kept and later passed to receiveResult, so the reply matches the
        // request the topic screen made.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        TopicSelectVideoActivity picker = Robolectric.buildActivity(TopicSelectVideoActivity.class, pick).setup().get();
        RecyclerView drafts = picker.findViewById(R.id.topic_select_video_rv);
        // The picker loads the user's videos asynchronously, so the first row exists only once it
        // has been bound.
        waitFor(() -> drafts.findViewHolderForAdapterPosition(0) != null);
        drafts.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.topic_select_video_complete_tv).performClick();
        // This hands the picker's result intent to the topic screen with RESULT_OK, as a finished
        // picker would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        activity.findViewById(R.id.topic_commit_rl).performClick();
        waitFor(activity::isFinishing);
        int tid = shadowOf(activity).getResultIntent().getIntExtra("tid", -1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        intent.putExtra("tid", tid);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        // waitFor returns the supplier's value once it is non-null, so the video container is
        // returned after the detail page has loaded the topic.
        View video = waitFor(() -> detail.findViewById(R.id.video_play_container_layout));
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        FrameLayout player = detail.findViewById(R.id.topic_detail_video_container);
        // The tap adds the player as the last child of the container.
        VideoView playing = (VideoView) player.getChildAt(player.getChildCount() - 1);
        // Only the tail of the URI is checked (the stream path and gvid=gd3), so the host does not
        // matter.
        assertTrue(shadowOf(playing).getVideoURIString().endsWith("/video/stream?gvid=gd3"));
    }

    @Test
    public void aVoteLastsTheThreeDaysItsPageOffers() throws Exception {
        CreateTopicActivity activity = openAs501("下部剧大家想看哪个", "投票选一部。");
        activity.findViewById(R.id.post_topic_add_vote).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        CreateTopicVoteActivity vote = Robolectric.buildActivity(CreateTopicVoteActivity.class, ask).setup().get();
        // the vote page's duration reads 3天 unless another is picked
        assertEquals("3天", ((TextView) vote.findViewById(R.id.vote_duration_tv)).getText().toString());
        ((EditText) vote.findViewById(R.id.vote_title_et)).setText("选哪部");
        // The vote page opens with two option rows, and each row has its own et_vote_option field.
        LinearLayout options = vote.findViewById(R.id.vote_option_ll);
        ((EditText) options.getChildAt(0).findViewById(R.id.et_vote_option)).setText("夜行法庭");
        ((EditText) options.getChildAt(1).findViewById(R.id.et_vote_option)).setText("海边的厨房");
        vote.findViewById(R.id.submit_vote_tv).performClick();
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, shadowOf(vote).getResultIntent());
        activity.findViewById(R.id.topic_commit_rl).performClick();
        waitFor(activity::isFinishing);

        JsonObject topic = topicsTitled("下部剧大家想看哪个").get(0);
        // The lifetime is expireTime minus the topic's time. Three days is 3*24*3600*1000 =
        // 259,200,000 ms, and a gap of up to 60,000 ms (one minute) between the two timestamps is
        // accepted.
        long lasts = topic.getAsJsonObject("vote").get("expireTime").getAsLong() - topic.get("time").getAsLong();
        assertTrue(String.valueOf(lasts), Math.abs(lasts - 3 * 24 * 3600 * 1000L) < 60_000L);
    }

    @Test
    public void aTooShortTitleIsRefused() throws Exception {
        CreateTopicActivity activity = openAs501("短", "内容");
        activity.findViewById(R.id.topic_commit_rl).performClick();
        // A refused post has no finish to wait for, so the test sleeps a fixed 200 ms and idles
        // once to let any response land before checking that the screen is still open.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertTrue(!activity.isFinishing());
        // "短" is a single character, and no topic with that title may reach the store.
        assertEquals(0, topicsTitled("短").size());
    }
}
