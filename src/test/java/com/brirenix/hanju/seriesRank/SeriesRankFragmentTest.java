/*
 * Hosts a `SeriesRankFragment` in a plain FragmentActivity and checks its list and empty view for
 * rank 1 and for an unknown rank. `show()` commits the fragment synchronously so its view exists,
 * then marks it visible to start its load. Results come from the shared server and are awaited
 * with `waitFor`, and both tests read views by numeric id from the fragment's own view.
 */
package com.brirenix.hanju.seriesRank;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One series rank page: loads its series when shown; an unknown rank shows the empty view. */
@RunWith(RobolectricTestRunner.class)
public class SeriesRankFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    private static SeriesRankFragment show(int rid) {
        // A bare FragmentActivity is enough as host. The fragment is put straight into the
        // window's content view.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SeriesRankFragment fragment = SeriesRankFragment.newInstance(rid, "热播榜");
        // `commitNow` runs the transaction before returning, so `getView()` is non-null for the
        // caller.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The visible hint is set only after the view exists. This is what makes the page count as
        // shown and load its series.
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    @Test
    public void loadsRankSeries() throws Exception {
        SeriesRankFragment fragment = show(1);
        RecyclerView list = fragment.getView().findViewById(2131298755);
        // The result of `waitFor` is not checked. The next assert fails on its own if the items
        // never came, and it needs more than one item for rank 1.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 1);
        assertEquals(View.GONE, fragment.getView().findViewById(2131297084).getVisibility());
    }

    @Test
    public void unknownRankShowsEmptyView() throws Exception {
        // 999 is a rank the server has no series for, so the empty view shows and the adapter
        // holds nothing.
        SeriesRankFragment fragment = show(999);
        View empty = fragment.getView().findViewById(2131297084);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        RecyclerView list = fragment.getView().findViewById(2131298755);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
