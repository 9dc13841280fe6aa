package com.brirenix.hanju.search.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.search.fragment.SearchSynthesizeFragment;
import com.brirenix.hanju.search.helper.SearchActivityLauncher;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The search results screen shows the server's matches for a word, and its empty view for a word nothing matches. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivity2Test {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    private static SearchResultActivity2 search(String word) throws InterruptedException {
        Intent intent = SearchActivityLauncher.createIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("search_word", word);
        SearchResultActivity2 activity = Robolectric.buildActivity(SearchResultActivity2.class, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void wordWithMatchesShowsTheResults() throws Exception {
        SearchResultActivity2 activity = search("春日");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_result_rl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_empty_rv).getVisibility());
    }

    @Test
    public void wordWithoutMatchesShowsTheEmptyView() throws Exception {
        SearchResultActivity2 activity = search("没有这个词");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_empty_rv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_result_rl).getVisibility());
    }

    @Test
    public void aStarFoundInAllOpensTheStarPage() throws Exception {
        SearchResultActivity2 activity = search("金敏智");
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchSynthesizeFragment) {
                list = f.getView().findViewById(R.id.search_result_list_rv);
            }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View star = null;
        for (int i = 0; i < list.getChildCount() && star == null; i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.search_star_name_tv);
            if (name != null && "金敏智".contentEquals(name.getText())) {
                star = list.getChildAt(i);
            }
        }
        // a tap within a second of another star tap is dropped: let the clock move on
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        star.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StarDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("starId", -1));
    }
}
