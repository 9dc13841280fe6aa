/*
 * Opens SearchActivity with from set to home and checks the history words, the hot words from the
 * server and how a search starts. SearchHistory.store is static and shared across tests, so a test
 * fills or clears it before open. Started screens are read back from Robolectric's recorded
 * intents rather than launched. Each check looks at the target class or at the search_word,
 * search_refer and from extras.
 */
package com.brirenix.hanju.search.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brirenix.hanju.R;
import com.brirenix.hanju.search.history.SearchHistory;
import com.brirenix.hanju.search.view.FoldFlowView;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search screen as the home screen opens it: history, typing a word and searching. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Idles the main looper after setup, so work posted during creation has run before views are
     * read.
     */
    private static SearchActivity open() {
        Intent intent = new Intent().putExtra("from", "home");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsHistoryAndSearchesTheTypedWord() {
        // Stored before open, so the screen builds its history from these words.
        SearchHistory.store.add("海边的厨房");
        SearchHistory.store.add("春日来信");
        SearchActivity activity = open();

        FoldFlowView history = activity.findViewById(R.id.fold_flow);
        // two words and the unfold button
        assertEquals(3, history.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.his_title_rl).getVisibility());

        // the hot words come from the server
        androidx.recyclerview.widget.RecyclerView hot = activity.findViewById(R.id.hot_search_rv);
        // Up to 100 rounds of 20 ms sleep and idle; the adapter may still be null before data
        // arrives, so both cases are checked.
        for (int i = 0; i < 100 && (hot.getAdapter() == null || hot.getAdapter().getItemCount() == 0); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(hot.getAdapter().getItemCount() > 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hot_search_title_tv).getVisibility());

        EditText input = activity.findViewById(R.id.search_et);
        input.setText("夜行");
        activity.findViewById(R.id.search_tv).performClick();

        // The intent that the search recorded; null if nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.brirenix.hanju.search.activity.SearchResultActivity2", next.getComponent().getClassName());
        assertEquals("夜行", next.getStringExtra("search_word"));
        assertEquals("search_input", next.getStringExtra("search_refer"));
        // The from extra of the opening intent is passed on to the result screen.
        assertEquals("home", next.getStringExtra("from"));
        // the input is cleared after the search starts
        assertEquals("", input.getText().toString());
    }

    @Test
    public void tappingAHistoryWordSearchesIt() {
        SearchHistory.store.clear();
        SearchHistory.store.add("春日来信");
        SearchActivity activity = open();
        FoldFlowView history = activity.findViewById(R.id.fold_flow);
        // The store holds a single word, and child 0 is taken to be that word.
        history.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("春日来信", next.getStringExtra("search_word"));
        assertEquals("search_history", next.getStringExtra("search_refer"));
    }

    @Test
    public void anEmptyWordClosesTheScreenInsteadOfSearching() {
        SearchHistory.store.clear();
        SearchActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.his_title_rl).getVisibility());
        ((EditText) activity.findViewById(R.id.search_et)).setText("   ");
        activity.findViewById(R.id.search_tv).performClick();
        assertTrue(activity.isFinishing());
        // No result screen is started for an empty word.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
