/*
 * Robolectric tests of SeriesDetailFragment hosted in a plain AppCompatActivity. open adds the
 * fragment to the activity's content view. Each test then takes HanjuSeriesViewModel from the
 * activity's ViewModelProvider and loads a series through it, and the fragment's pager and
 * skeleton react to that activity-scoped model. Series "1002" must give a two-tab pager, a hidden
 * skeleton and the intro text, and an operation change must then move the pager to tab 1. An
 * unknown id must hide the skeleton and leave the pager with no adapter.
 */
package com.brirenix.hanju.ui.fragments;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.bean.DetailRequest;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The series page's lower part: the info tab and the board tab, built from the loaded detail. */
@RunWith(RobolectricTestRunner.class)
public class SeriesDetailFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    private static SeriesDetailFragment open(AppCompatActivity activity) {
        SeriesDetailFragment fragment = SeriesDetailFragment.Companion.newInstance(0);
        // commitNow adds the fragment synchronously, so getView() is ready as soon as open
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void seriesWithABoardGetsInfoAndTopicTabs() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SeriesDetailFragment fragment = open(activity);
        HanjuSeriesViewModel viewModel = new ViewModelProvider(activity).get(HanjuSeriesViewModel.class);
        viewModel.loadDetail("1002", new DetailRequest("home"), -1, -1);
        ViewPager pager = fragment.getView().findViewById(R.id.vp_series_detail);
        // waitFor repeats until the pager has its two tabs. The assertion after it reports the
        // actual count if that never happened.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.ll_series_detail_skeleton).getVisibility());
        // the info tab tells the series' synopsis
        waitFor(() -> activity.findViewById(R.id.intro_tv) != null);
        assertEquals("海边小镇的餐馆里，一家人和邻居们的日常。", ((android.widget.TextView) activity.findViewById(R.id.intro_tv)).getText().toString());

        // the playing item is chosen from the episode list: the info tab follows it
        viewModel.notifyOperationChange(7, 0, 0, Integer.valueOf(2));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void unknownSeriesBuildsNoTabs() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SeriesDetailFragment fragment = open(activity);
        new ViewModelProvider(activity).get(HanjuSeriesViewModel.class)
                .loadDetail("no-such-series", new DetailRequest("home"), -1, -1);
        View skeleton = fragment.getView().findViewById(R.id.ll_series_detail_skeleton);
        // The hidden skeleton is the one sign that the refused load has finished, so the test
        // waits on it before checking the pager and the error panel.
        waitFor(() -> skeleton.getVisibility() == View.GONE);
        // the server's refusal ends the loading; no tab is built and no error panel is offered
        assertEquals(View.GONE, skeleton.getVisibility());
        ViewPager pager = fragment.getView().findViewById(R.id.vp_series_detail);
        // A null adapter means no tab was ever built, not that an empty set of tabs was.
        assertEquals(null, pager.getAdapter());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.rl_series_detail_load_error).getVisibility());
    }
}
