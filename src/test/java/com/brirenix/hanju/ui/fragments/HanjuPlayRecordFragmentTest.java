/*
 * Exercises HanjuPlayRecordFragment against PlayHistoryView rows stored through LitePal by
 * PlayHistoryDataHelper. Each test starts signed out, with the table emptied and the
 * PlayHistoryProvider singleton's selection cleared, because that instance outlives a single test.
 * The fragment sits in a bare platform Activity. Edit mode is entered by calling updateEditMode
 * directly, and rows are tapped only after a fixed 1080 by 1920 layout. Progress text that depends
 * on series details is polled with short real sleeps.
 */
package com.brirenix.hanju.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.db.PlayHistoryView;
import com.brirenix.hanju.model.db.helper.PlayHistoryDataHelper;
import com.brirenix.hanju.model.provider.PlayHistoryProvider;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The offline page's watch history: the stored series, edit mode picks one and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class HanjuPlayRecordFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Before
    public void setUp() {
        UserSession.logout();
        DataSupport.deleteAll(PlayHistoryView.class);
        // Without this, a row selected in an earlier test could still count as selected and change
        // the delete label.
        PlayHistoryProvider.getInstance().clearSelection();
    }

    private static HanjuPlayRecordFragment open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HanjuPlayRecordFragment fragment = new HanjuPlayRecordFragment();
        // commitNow plus idle leaves the fragment attached and its first load shown before the
        // test reads the list.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Sleeps 20 ms of real time so work on other threads can progress, then runs whatever it
     * posted to the main looper; an interrupt only restores the thread's flag.
     */
    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void editModePicksASeriesAndDeletesIt() {
        // The last argument orders the rows: 1002, with time 2000, is newer than 1001, with time
        // 1000.
        PlayHistoryDataHelper.addPlayHistory("1001", "春日来信", "/img/thumb-1001.png", 4, 2, 1000L);
        PlayHistoryDataHelper.addPlayHistory("1002", "海边的厨房", "/img/thumb-1002.png", 3, 1, 2000L);
        HanjuPlayRecordFragment fragment = open();
        View root = fragment.getView();
        RecyclerView list = root.findViewById(R.id.record_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.no_series_iv).getVisibility());

        fragment.updateEditMode();
        assertEquals(View.VISIBLE, root.findViewById(R.id.edit_rl).getVisibility());
        TextView delete = root.findViewById(R.id.delete_btn);
        // With nothing selected, the delete button stays disabled.
        assertTrue(!delete.isEnabled());
        layout(root);
        // last watched first: the first row is 海边的厨房
        list.getChildAt(0).performClick();
        // One selected row puts the count 1 into the label.
        assertEquals("删除(1)", delete.getText().toString());
        // the series' details come through the detail manager and show on the rows
        for (int i = 0; i < 150 && !((TextView) list.getChildAt(1).findViewById(R.id.history_progress_tv))
                .getText().toString().contains("共"); i++) {
            sleep();
            layout(root);
        }
        assertEquals("看到第2集 / 共4集",
                ((TextView) list.getChildAt(1).findViewById(R.id.history_progress_tv)).getText().toString());

        // No confirmation dialog is involved here: after the click and an idle, the row has
        // already left both the adapter and the table.
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.edit_rl).getVisibility());
        // Only the selected series 1002 is removed from storage; 1001 keeps its single row.
        assertEquals(0, DataSupport.where("sid = ?", "1002").count(PlayHistoryView.class));
        assertEquals(1, DataSupport.where("sid = ?", "1001").count(PlayHistoryView.class));
    }

    @Test
    public void noHistoryWhileSignedOutShowsTheLoginHint() {
        HanjuPlayRecordFragment fragment = open();
        View root = fragment.getView();
        // With an empty table and no user, the empty icon and the login hint both show.
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_series_iv).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.play_record_login_tv).getVisibility());
    }
}
