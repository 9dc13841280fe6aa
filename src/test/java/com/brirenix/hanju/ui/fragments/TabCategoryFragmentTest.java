/*
 * Robolectric test of TabCategoryFragment in a bare FragmentActivity, logged out before each test.
 * The fragment gets arguments for style, category ids and tab count, is added with commitNow, and
 * is then marked visible with setUserVisibleHint. The test waits for two items and lays the list
 * out. It then checks that the first row has a title and that clicking it starts some activity.
 */
package com.brirenix.hanju.ui.fragments;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A category tab of short videos: shown, it loads its category's videos from the server; a tap plays one. */
@RunWith(RobolectricTestRunner.class)
public class TabCategoryFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Before
    public void setUp() {
        // Clears any login left by other tests, so the fragment loads as a guest.
        UserSession.logout();
    }

    @Test
    public void showsTheCategorysVideosAndPlaysOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabCategoryFragment fragment = new TabCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("style", 2);    // one video a row, compact
        args.putInt("cid", 11);     // 名场面, a tab of 剧集片段 (1), opened on the top category
        args.putInt("bcid", 1);
        args.putInt("initCid", 1);
        args.putInt("tabSize", 3);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The fragment is marked visible only after commitNow has created its view, and being
        // shown is what starts the load.
        fragment.setUserVisibleHint(true);

        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview_items);
        // The adapter must already be set here, or getAdapter() throws inside the wait. The wait
        // itself is for the server's two videos of this category.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // Without this layout pass the list has no children, and getChildAt(0) below would be
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.title)).getText().length() > 0);
        row.performClick();
        shadowOf(getMainLooper()).idle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // Only checks that some activity was started, not which one.
        assertNotNull(play);
    }
}
