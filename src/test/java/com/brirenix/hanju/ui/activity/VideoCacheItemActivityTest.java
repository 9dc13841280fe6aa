/*
 * Seeds three finished cache rows in the Room database, two for series 1001 and one for 1002, then
 * opens the per-series cache screen for 1001 and checks that its list holds only that series' two
 * rows. After a fixed-size layout it clicks the second row. It then reads the next started
 * activity's intent and expects series 1001, episode 2 and the directPlay flag, which ties the
 * row's position to its serial number.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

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

/** One series' cached episodes (opened from the cache list): listed, and one plays. */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheItemActivityTest {

    /**
     * Builds one finished cache row. Every row gets the same series name and a total length of 2 *
     * 1024 * 1024 = 2097152 bytes. addTime is set to the serial number, so rows of one series get
     * distinct, increasing times.
     */
    private static void finished(CacheVideoDao dao, String pid, String sid, int serialNo) {
        DownloadCacheView row = new DownloadCacheView();
        row.setPid(pid);
        row.setSid(sid);
        row.setSerialNo(serialNo);
        row.setSeriesName("春日来信");
        row.setState(DownloadCacheView.STATE_FINISH);
        row.setTotalLength(2 * 1024 * 1024);
        row.setAddTime(serialNo);
        dao.insert(row);
    }

    @Test
    public void listsTheSeriesCachedEpisodesAndPlaysOne() throws Exception {
        // Granted before the database is used and the activity is built, so the screen starts with
        // both storage permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CacheVideoDao dao = MyApplication.getRoomDatabase().cacheVideoDao();
        finished(dao, "i1", "1001", 1);
        finished(dao, "i2", "1001", 2);
        // Row i3 belongs to series 1002, so the screen opened for 1001 must leave it out; this is
        // what tests the filtering by seriesId.
        finished(dao, "i3", "1002", 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCacheItemActivity.class);
        intent.putExtra("seriesName", "春日来信");
        intent.putExtra("seriesId", "1001");
        VideoCacheItemActivity activity = Robolectric.buildActivity(VideoCacheItemActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_item_video_cache);
        // waitFor polls until the adapter exists and holds exactly the two rows of series 1001.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Without an explicit measure and layout the RecyclerView has no child views, so
        // getChildAt(1) would return null; the exact 1080x1920 bounds give room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Child 1 is the second row; with the seeding above it should be episode 2 of series 1001,
        // as the seriesNo assertion below expects.
        list.getChildAt(1).findViewById(R.id.cache_item_click_ll).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertNotNull(play);
        assertEquals("1001", play.getStringExtra("seriesId"));
        assertEquals(2, play.getIntExtra("seriesNo", 0));
        assertTrue(play.getBooleanExtra("directPlay", false));
    }
}
