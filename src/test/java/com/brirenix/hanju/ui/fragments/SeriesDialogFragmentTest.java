/*
 * Robolectric test of SeriesDialogFragment's episode list. It first loads series "1001" into the
 * activity-scoped HanjuSeriesViewModel and waits for the series info. It then adds the dialog with
 * a Bundle giving its type, series id, category and title. The test checks the title and the
 * four-row list, then taps the second episode and reads the SeriesOperation the view model now
 * holds: type 5, section 1, position 1.
 */
package com.brirenix.hanju.ui.fragments;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.bean.DetailRequest;
import com.brirenix.hanju.model2.data.bean.SeriesOperation;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The series dialog's episode list: every episode of the loaded series; a tap plays it. */
@RunWith(RobolectricTestRunner.class)
public class SeriesDialogFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void episodeListShowsTheSeriesAndPlaysATappedEpisode() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HanjuSeriesViewModel viewModel = new ViewModelProvider(activity).get(HanjuSeriesViewModel.class);
        viewModel.loadDetail("1001", new DetailRequest("home"), -1, -1);
        // The dialog is added only after the series info has reached the view model.
        waitFor(() -> viewModel.getSeriesInfoLiveData().getValue() != null);

        // The title put in the bundle here is the one checked on the dialog's title view below.
        Bundle bundle = new Bundle();
        bundle.putInt("series_dialog_type", 1);
        bundle.putString("sid", "1001");
        bundle.putInt("category", 1);
        bundle.putString("series_dialog_title", "选集");
        SeriesDialogFragment dialog = SeriesDialogFragment.getInstance(bundle);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialog).commitNow();
        shadowOf(getMainLooper()).idle();

        assertEquals("选集", ((TextView) dialog.getView().findViewById(R.id.tv_dialog_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_detail_number);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // the four episodes of the finished series (its clips are not listed with them)
        assertEquals(4, list.getAdapter().getItemCount());

        // Null before the tap shows that the operation read afterwards comes from the click, not
        // from the load.
        assertNull(viewModel.getSeriesOperationLiveData().getValue());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Adapter position 1 is the second episode. The click goes to the number view inside the
        // row, and the resulting operation carries position 1.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_series_number_view).performClick();
        SeriesOperation operation = viewModel.getSeriesOperationLiveData().getValue();
        assertEquals(5, operation.getType());
        assertEquals(1, operation.getSection());
        assertEquals(1, operation.getPosition());
    }
}
