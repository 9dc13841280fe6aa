/*
 * Checks the drama famine album screen: after setup its recycler has an adapter, the search button
 * starts SearchActivity with the from extra 剧荒, and the back button finishes the activity.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brirenix.hanju.R;
import com.brirenix.hanju.search.activity.SearchActivity;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "Save the drama famine": the album list opens; search and back work. */
@RunWith(RobolectricTestRunner.class)
public class HanjuFamineActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void searchOpensTheSearchScreenAndBackCloses() {
        HanjuFamineActivity activity = Robolectric.buildActivity(HanjuFamineActivity.class).setup().get();
        // Only the adapter's presence is checked, not its rows, so the test does not wait for data
        // to load.
        assertNotNull(((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.hj_famine_recycler)).getAdapter());

        activity.findViewById(R.id.hj_famine_search_bt).performClick();
        // Robolectric records the search intent without starting SearchActivity, so this activity
        // is still the one that receives the back click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("剧荒", next.getStringExtra("from"));

        activity.findViewById(R.id.hj_famine_back_bt).performClick();
        assertTrue(activity.isFinishing());
    }
}
