package com.brirenix.hanju.ui.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;
import com.brirenix.hanju.ui.activity.TopicDetailActivity;
import com.brirenix.hanju.ui.adapters.TopicSquareAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The short-video tab's second page is the topic square (TopicSquareABTestFragment): the
 * community's topics, newest first; a tap on one opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicSquareABTestFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void squareListsTheTopicsAndATopicOpens() throws Exception {
        UserSession.logout();
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        activity.findViewById(R.id.rl_hot).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment hotTab = activity.getSupportFragmentManager().findFragmentById(R.id.fg_recommend_hot);
        hotTab.getView().findViewById(R.id.tv_hot_square_title).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment square = hotTab.getChildFragmentManager().findFragmentByTag(RecommendHotVideoFragment.TAG_SQUARE);
        assertTrue(square instanceof TopicSquareABTestFragment);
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
        View firstRow = list.getLayoutManager().findViewByPosition(0);
        assertNotNull(firstRow);
        firstRow.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("tid", 0));
    }
}
