/*
 * Hosts DetailCommentFragment alone in a plain AppCompatActivity, passing hanjuId and hanjuName as
 * arguments. It marks the fragment user-visible so the topic load starts, then waits for either
 * the topic list or the empty hint. In the server data, series 1001 has one topic and 1004 has
 * none. The last test opens both series in two activities and checks that the first keeps its
 * single row and its hidden hint.
 */
package com.brirenix.hanju.ui.fragments;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The detail's board tab: the topics about the series, loaded when the tab is first shown; another
 * open series' topics leave it as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailCommentFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the whole class, before any test, so every fragment's topic request has a
        // server to reach.
        StandInServer.startShared();
    }

    private static DetailCommentFragment show(String sid) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DetailCommentFragment fragment = new DetailCommentFragment();
        Bundle args = new Bundle();
        args.putString("hanjuId", sid);
        args.putString("hanjuName", "春日来信");
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView is non-null as soon as this
        // method returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Set after adding the fragment, matching the class note that topics load when the tab is
        // first shown.
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    @Test
    public void listsTheSeriesTopics() throws Exception {
        DetailCommentFragment fragment = show("1001");
        RecyclerView list = fragment.getView().findViewById(R.id.discuss_rv);
        // Waits for any row, then asserts exactly one, so an extra topic would fail the next line.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.bbs_hint_tv).getVisibility());
    }

    @Test
    public void seriesWithoutTopicsShowsTheHint() throws Exception {
        DetailCommentFragment fragment = show("1004");
        View hint = fragment.getView().findViewById(R.id.bbs_hint_tv);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    @Test
    public void anotherSeriesTopicsLeaveTheTab() throws Exception {
        DetailCommentFragment first = show("1001");
        RecyclerView list = first.getView().findViewById(R.id.discuss_rv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // a second detail opens on a series without topics: its empty page is not the first tab's
        View otherHint = show("1004").getView().findViewById(R.id.bbs_hint_tv);
        waitFor(() -> otherHint.getVisibility() == View.VISIBLE);
        // The first tab's hint stays GONE even though the second series' empty answer arrived
        // after it.
        assertEquals(View.GONE, first.getView().findViewById(R.id.bbs_hint_tv).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
