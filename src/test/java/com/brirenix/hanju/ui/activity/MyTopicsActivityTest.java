package com.brirenix.hanju.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's own topics; scrolled to its end the list shows the next page; without login the list
 * stays empty with its hint.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTopicsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void listsTheSignedInUsersTopics() throws Exception {
        UserSession.saveLogin("503", "token-503", true);
        MyTopicsActivity activity = Robolectric.buildActivity(MyTopicsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.srv_simple_rv);
        // user 503 wrote topics 3 and 5
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void scrolledToItsEndListsTheNextPage() throws Exception {
        // user 501 wrote topic 1; ten more, posted through the new-topic page, fill the first page
        UserSession.saveLogin("501", "token-501", true);
        for (int i = 0; i < 10; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTopicActivity.class);
            intent.putExtra("bid", 1);
            CreateTopicActivity post = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
            ((EditText) post.findViewById(R.id.topic_title_et)).setText("追剧笔记第" + i + "篇");
            ((EditText) post.findViewById(R.id.topic_content_et)).setText("今天看完的那一集。");
            post.findViewById(R.id.topic_commit_rl).performClick();
            waitFor(post::isFinishing);
        }
        MyTopicsActivity activity = Robolectric.buildActivity(MyTopicsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.srv_simple_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.smoothScrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // each bottom row the scroll passes asks for the next page; the list drops the rows it has, and every
        // answer comes in this test, not in the next one's list
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void withoutLoginShowsTheHint() throws Exception {
        UserSession.logout();
        MyTopicsActivity activity = Robolectric.buildActivity(MyTopicsActivity.class).setup().get();
        View hint = activity.findViewById(R.id.tv_no_content);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(((RecyclerView) activity.findViewById(R.id.srv_simple_rv)).getAdapter().getItemCount() == 0);
    }
}
