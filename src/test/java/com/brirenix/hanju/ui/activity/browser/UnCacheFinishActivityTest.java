/*
 * Tests UnCacheFinishActivity against the app's Room database. Three download rows of one series
 * are inserted: paused, failed and finished. The list must show only the two unfinished ones.
 * Tapping the paused row sets its stored state to idle. Edit mode, select all and delete,
 * confirmed in a dialog, remove the unfinished rows and keep the finished one. The database work
 * finishes after the clicks that start it, so waitFor polls for each result.
 */
package com.brirenix.hanju.ui.activity.browser;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.model2.data.entity.dao.CacheVideoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The unfinished downloads screen (opened from the cache list): resume one, delete in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class UnCacheFinishActivityTest {

    /**
     * Inserts one download row. Every row shares sid 1002 and the series name, and addTime reuses
     * serialNo, so u1 is the oldest row and u3 the newest.
     */
    private static void row(CacheVideoDao dao, String pid, int serialNo, int state) {
        DownloadCacheView row = new DownloadCacheView();
        row.setPid(pid);
        row.setSid("1002");
        row.setSerialNo(serialNo);
        row.setSeriesName("海边的厨房");
        row.setState(state);
        row.setAddTime(serialNo);
        dao.insert(row);
    }

    @Test
    public void listsUnfinishedDownloadsResumesOneAndDeletesThem() throws Exception {
        // Storage permissions are granted before the activity is built, so any permission check it
        // makes on start passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CacheVideoDao dao = MyApplication.getRoomDatabase().cacheVideoDao();
        row(dao, "u1", 1, DownloadCacheView.STATE_PAUSE);
        row(dao, "u2", 2, DownloadCacheView.STATE_ERROR);
        row(dao, "u3", 3, DownloadCacheView.STATE_FINISH);

        UnCacheFinishActivity activity = Robolectric.buildActivity(UnCacheFinishActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_un_cache_finish);
        // The adapter is filled from a database query, so the test waits until it exists and holds
        // two rows; u3, in STATE_FINISH, is not listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // The RecyclerView only creates child views once it has been measured and laid out; child
        // 0 is expected to be u1, the paused row, labelled "已暂停".
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView state = list.getChildAt(0).findViewById(R.id.un_cache_state_tv);
        assertEquals("已暂停", state.getText().toString());

        // a tap on the paused download makes it wait (to download) again
        list.getChildAt(0).performClick();
        // The tap writes the new state to the database asynchronously, so the test polls until u1
        // reads back as STATE_IDLE.
        waitFor(() -> dao.findByPid("u1").getState() == DownloadCacheView.STATE_IDLE);
        assertEquals(DownloadCacheView.STATE_IDLE, dao.findByPid("u1").getState());

        // edit, select all, delete: the unfinished rows go, the finished one stays
        activity.findViewById(R.id.edit_tv).performClick();
        activity.findViewById(R.id.edit_select_all_tv).performClick();
        activity.findViewById(R.id.edit_delete_tv).performClick();
        // Idling lets the confirmation dialog show before it is fetched as the latest dialog.
        shadowOf(getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After u2 is gone, u1 must be gone as well, u3 must still be stored, and the list must be
        // empty.
        waitFor(() -> dao.findByPid("u2") == null);
        assertNull(dao.findByPid("u1"));
        assertNull(dao.findByPid("u2"));
        assertTrue(dao.findByPid("u3") != null);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
