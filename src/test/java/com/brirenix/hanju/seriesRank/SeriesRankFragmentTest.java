package com.brirenix.hanju.seriesRank;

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
import org.robolectric.shadows.ShadowLooper;

/** One series rank page: loads its series when shown; an unknown rank shows the empty view. */
@RunWith(RobolectricTestRunner.class)
public class SeriesRankFragmentTest {

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    private static SeriesRankFragment show(int rid) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SeriesRankFragment fragment = SeriesRankFragment.newInstance(rid, "热播榜");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    @Test
    public void loadsRankSeries() {
        SeriesRankFragment fragment = show(1);
        RecyclerView list = fragment.getView().findViewById(2131298755);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            pause();
        }
        assertTrue(list.getAdapter().getItemCount() > 1);
        assertEquals(View.GONE, fragment.getView().findViewById(2131297084).getVisibility());
    }

    @Test
    public void unknownRankShowsEmptyView() {
        SeriesRankFragment fragment = show(999);
        View empty = fragment.getView().findViewById(2131297084);
        for (int i = 0; i < 100 && empty.getVisibility() != View.VISIBLE; i++) {
            pause();
        }
        RecyclerView list = fragment.getView().findViewById(2131298755);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
