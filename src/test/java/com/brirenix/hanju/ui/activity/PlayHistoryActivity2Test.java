/*
 * Seeds Room play history with two series entries and one short-video entry. It then checks that
 * PlayHistoryActivity2 lists only the series entries, and that select-all followed by delete
 * removes them while the short video stays in the table. The helper history gives every row the
 * same episode id and play position, with an update time chosen by the caller. The empty test
 * clears the table first and expects the placeholder to show and the edit button to be hidden.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Play history (as the person page opens it): the series list, editing and deleting. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryActivity2Test {

    private static void history(VideoPlayHistoryDao dao, String sid, String name, int type, long time) {
        VideoPlayHistoryView view = new VideoPlayHistoryView();
        view.setSid(sid);
        view.setName(name);
        view.setType(type);
        // Every row gets the same episode id and play position, so only sid, name, type and update
        // time differ between entries.
        view.setSeriesItemId(3);
        view.setLastPlayTime(125);
        view.setUpdateTime(time);
        dao.insert(view);
    }

    @Test
    public void showsSeriesHistoryAndDeletesTheSelected() throws Exception {
        VideoPlayHistoryDao dao = MyApplication.getRoomDatabase().getVideoPlayHistoryDao();
        history(dao, "s1", "First Love", VideoPlayHistoryView.TYPE_SERIES, 1000);
        history(dao, "s2", "Winter Sonata", VideoPlayHistoryView.TYPE_SERIES, 2000);
        // This entry is expected to be left out of the list and to survive the delete.
        history(dao, "v1", "A short clip", VideoPlayHistoryView.TYPE_SHORT_VIDEO, 3000);

        PlayHistoryActivity2 activity = Robolectric.buildActivity(PlayHistoryActivity2.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.history_pw_recycler);
        // Two rows means only the two TYPE_SERIES entries are shown.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_tv).getVisibility());

        // edit, select all, delete
        activity.findViewById(R.id.edit_tv).performClick();
        activity.findViewById(R.id.edit_select_all_tv).performClick();
        activity.findViewById(R.id.edit_delete_tv).performClick();
        // No confirmation is answered here; after one idle the rows are already gone.
        shadowOf(getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getItemCount());
        // Reading both queries back shows that the delete removed only series rows.
        assertTrue(dao.querySeriesHistory(0).isEmpty());
        assertEquals(1, dao.queryShortVideoHistory(0).size());
        // With no series history left, the edit button hides.
        assertEquals(View.GONE, activity.findViewById(R.id.edit_tv).getVisibility());
    }

    @Test
    public void emptyHistoryShowsThePlaceholder() throws Exception {
        // Rows left by other tests are cleared, so the page starts from an empty table.
        MyApplication.getRoomDatabase().getVideoPlayHistoryDao().deleteAll();
        PlayHistoryActivity2 activity = Robolectric.buildActivity(PlayHistoryActivity2.class).setup().get();
        View empty = activity.findViewById(R.id.no_history_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.edit_tv).getVisibility());
    }
}
