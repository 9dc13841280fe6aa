/*
 * Opens the drama list screen with an aid extra against the shared server. An unknown id (-1) must
 * keep the collect button hidden and show the network-failure toast. List 1 must show, for its
 * first series, an update line reading 4集全 in the recycler inside fl_list.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A drama list opened with its id (as the collection and the home lists open it). */
@RunWith(RobolectricTestRunner.class)
public class DramaActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void unknownListKeepsTheCollectButtonHidden() throws Exception {
        // No list has aid -1, so the load fails.
        Intent intent = new Intent().putExtra("aid", -1);
        DramaActivity activity = Robolectric.buildActivity(DramaActivity.class, intent).setup().get();
        // The toast marks the end of the failed load; checking the button earlier could see it
        // hidden before the load had even run.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // no such list: nothing to collect, and the failure is told
        assertEquals(View.GONE, activity.findViewById(R.id.drama_list_collect_rl).getVisibility());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_network_failed)));
    }

    @Test
    public void aRowShowsItsSeriesUpdateLine() throws Exception {
        Intent intent = new Intent().putExtra("aid", 1);
        DramaActivity activity = Robolectric.buildActivity(DramaActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.fl_list).findViewById(R.id.drama_list_recycler);
        // 冬夜追剧清单's first series, 春日来信: its four episodes all out
        assertEquals("4集全", waitFor(() -> list.getChildCount() == 0 ? null
                : ((TextView) list.getChildAt(0).findViewById(R.id.series_update_tv)).getText().toString()));
    }
}
