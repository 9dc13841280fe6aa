/*
 * Seeds the Room cache table with three finished downloads across two series and opens the
 * offline-cache page. The test then checks that the page shows one row per series, that a tap
 * starts VideoCacheItemActivity with a seriesId, and that edit mode deletes everything. The helper
 * finished builds each row. Storage permissions are granted before the page is built, and the list
 * is measured and laid out by hand so its child views exist to be read and clicked.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;

/** The cached series (from the notification or the cache entry): open one, delete in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class OfflineCacheActivityTest {

    /**
     * Inserts a row already in STATE_FINISH with a total length of 1024 * 1024 bytes; the serial
     * number is reused as the add time, so episodes of one series get distinct add times.
     */
    private static void finished(CacheVideoDao dao, String pid, String sid, String name, int serialNo) {
        DownloadCacheView row = new DownloadCacheView();
        row.setPid(pid);
        row.setSid(sid);
        row.setSerialNo(serialNo);
        row.setSeriesName(name);
        row.setState(DownloadCacheView.STATE_FINISH);
        row.setTotalLength(1024 * 1024);
        row.setAddTime(serialNo);
        dao.insert(row);
    }

    @Test
    public void listsCachedSeriesOpensOneAndDeletesAll() throws Exception {
        // Both storage permissions are granted before the page is built, so the page opens with
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CacheVideoDao dao = MyApplication.getRoomDatabase().cacheVideoDao();
        // c1 and c2 share series 1001 and c3 is the only episode of 1002, so the list expects two
        // series rows rather than three episode rows.
        finished(dao, "c1", "1001", "春日来信", 1);
        finished(dao, "c2", "1001", "春日来信", 2);
        finished(dao, "c3", "1002", "海边的厨房", 1);

        OfflineCacheActivity activity = Robolectric.buildActivity(OfflineCacheActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_video_cache);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Without this measure and layout the RecyclerView has no child views, and getChildAt(0)
        // below would have nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView count = list.getChildAt(0).findViewById(R.id.tv_series_count);
        assertNotNull(count.getText());

        // a tap opens that series' cached episodes
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCacheItemActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("seriesId"));

        // edit, select all, delete, confirm: nothing cached is left
        activity.findViewById(R.id.edit_tv).performClick();
        TextView selectAll = activity.findViewById(R.id.edit_select_all_tv);
        TextView delete = activity.findViewById(R.id.edit_delete_tv);
        selectAll.performClick();
        // the bar follows the selection
        assertEquals("取消全选", selectAll.getText().toString());
        // The count is 2 because two series rows are selected, even though three episodes are
        // cached.
        assertEquals("删除(2)", delete.getText().toString());
        delete.performClick();
        // Idling lets the confirmation dialog be shown before it is fetched as the latest dialog.
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting by series must remove the episodes of both series; c1 stands for series 1001
        // and c3 for series 1002.
        waitFor(() -> dao.findByPid("c3") == null && dao.findByPid("c1") == null);
        assertNull(dao.findByPid("c1"));
        assertNull(dao.findByPid("c3"));
        // the delete leaves edit mode: the bar hides
        assertEquals(1, activity.getCurrentMode());
        assertFalse(delete.isShown());
    }
}
