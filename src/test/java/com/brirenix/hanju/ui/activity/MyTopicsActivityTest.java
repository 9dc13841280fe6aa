package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's own topics; without login the list stays empty with its hint. */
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
    public void withoutLoginShowsTheHint() throws Exception {
        UserSession.logout();
        MyTopicsActivity activity = Robolectric.buildActivity(MyTopicsActivity.class).setup().get();
        View hint = activity.findViewById(R.id.tv_no_content);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(((RecyclerView) activity.findViewById(R.id.srv_simple_rv)).getAdapter().getItemCount() == 0);
    }
}
