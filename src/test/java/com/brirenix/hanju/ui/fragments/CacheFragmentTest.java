/*
 * Drives the offline cache tab under Robolectric, using rows written straight into the Room cache
 * table through CacheVideoDao. Each test opens OfflineCacheActivity on its cache tab, takes the
 * CacheFragment from offline_cache_container, and polls with waitFor until the adapter matches the
 * table. Three rows across two sids give two list items, so the list groups by series. The
 * database from MyApplication and the signed-out session are shared state. The order insert, open,
 * wait, measure and layout, then click is required, because a RecyclerView has no child views to
 * click until it is laid out.
 */
package com.brirenix.hanju.ui.fragments;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.model2.data.entity.dao.CacheVideoDao;
import com.brirenix.hanju.ui.activity.LoginActivity;
import com.brirenix.hanju.ui.activity.OfflineCacheActivity;
import com.brirenix.hanju.ui.activity.VideoCacheItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The offline tab page (CacheFragment with VideoCacheFragment), opened from the person centre's
 * cache row: it shows the cached series from the local table, a tap opens one series' episodes,
 * and edit mode deletes a selected series.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheFragmentTest {

    @Before
    public void signedOutWithStorage() {
        // The second test expects the login bar, so every test starts with no signed-in user.
        UserSession.logout();
        // Grants both storage permissions up front, so any storage permission check the page makes
        // passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** 我的's cache row: the offline page on its cache tab. */
    private static CacheFragment openCacheTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineCacheActivity.class);
        // The "cache" value picks the cache tab, and the first test confirms this by checking that
        // tabIndex is 1.
        intent.putExtra("from", "cache");
        OfflineCacheActivity activity = Robolectric.buildActivity(OfflineCacheActivity.class, intent).setup().get();
        // Runs the fragment work posted during setup, so findFragmentById sees the page once it
        // has been added.
        shadowOf(getMainLooper()).idle();
        // The page is looked up through the platform getFragmentManager, not the support one.
        return (CacheFragment) activity.getFragmentManager().findFragmentById(R.id.offline_cache_container);
    }

    /**
     * Stores one finished download: pid is the row key that findByPid reads later, and sid is the
     * series it is listed under.
     */
    private static void finished(CacheVideoDao dao, String pid, String sid, String name, int serialNo, long addTime) {
        DownloadCacheView row = new DownloadCacheView();
        row.setPid(pid);
        row.setSid(sid);
        row.setSerialNo(serialNo);
        row.setSeriesName(name);
        row.setState(DownloadCacheView.STATE_FINISH);
        // That is 1,048,576 bytes, a nonzero size for a finished row.
        row.setTotalLength(1024 * 1024);
        // The addTime values 1, 2 and 3 fix the order of the rows; with them, series 3001 is the
        // first child of the list.
        row.setAddTime(addTime);
        dao.insert(row);
    }

    @Test
    public void cacheTabListsSeriesOpensOneAndDeletesOneInEditMode() throws Exception {
        CacheVideoDao dao = MyApplication.getRoomDatabase().cacheVideoDao();
        // Episodes 1 and 2 of series 3001 and episode 1 of series 3002 make three rows, which the
        // list shows as two series.
        finished(dao, "t1", "3001", "雨夜书店", 1, 1);
        finished(dao, "t2", "3001", "雨夜书店", 2, 2);
        finished(dao, "t3", "3002", "山城旧事", 1, 3);

        CacheFragment page = openCacheTab();
        assertNotNull(page);
        assertEquals(1, page.tabIndex);

        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        // The list fills only after its own load, so the test polls the item count instead of
        // reading it straight away.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out in an exact 1080 by 1920 box creates the child views, so
        // getChildAt(0) and getChildAt(1) are non-null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("雨夜书店", ((TextView) list.getChildAt(0).findViewById(R.id.tv_series_title)).getText().toString());

        // a tap opens that series' cached episodes
        list.getChildAt(0).performClick();
        // Gives back the intent the tap started, without launching the screen.
        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(VideoCacheItemActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries the series id (sid), not the row's pid.
        assertEquals("3001", next.getStringExtra("seriesId"));

        // edit, pick the second series, delete, confirm: only that series is gone
        TextView edit = page.getView().findViewById(R.id.cache_edit_tv);
        // A tap on edit switches the page into edit mode; the label changing to 取消 and menu_rl
        // becoming visible show that mode.
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.menu_rl).getVisibility());
        // Lays out again after entering edit mode, so the rows are bound for edit mode before one
        // is tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Child 1 is series 3002 (山城旧事); in edit mode this tap selects the row instead of opening
        // it.
        list.getChildAt(1).performClick();
        page.getView().findViewById(R.id.delete_tv).performClick();
        // Runs the posted work so the confirmation dialog exists before getLatestDialog reads it.
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row is not yet gone when the click returns, so the test polls the table for pid t3.
        waitFor(() -> dao.findByPid("t3") == null);
        assertNull(dao.findByPid("t3"));
        // Row t1 of series 3001 is still there, so only the selected series was deleted.
        assertNotNull(dao.findByPid("t1"));
        // The label is back to 编辑, so the page left edit mode after the delete.
        assertEquals("编辑", edit.getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyCacheShowsTheEmptyIconAndTheHistoryTabSwitchesBack() throws Exception {
        CacheFragment page = openCacheTab();
        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        // With an empty table the adapter can hold no items, so the wait is only for the adapter
        // to be set.
        waitFor(() -> list.getAdapter() != null);
        // Runs what is still pending, such as the empty-state update, before the icon is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.no_series_iv).getVisibility());

        // logged out: the login bar opens the login screen for request 1000
        page.getView().findViewById(R.id.cache_login_rl).performClick();
        // The result-start record keeps the request code, which must be 1000 for the login return.
        ShadowActivity.IntentForResult login = shadowOf(page.getActivity()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1000, login.requestCode);

        // Switching to history sets tabIndex to 0; both child fragments are kept, with the
        // download one hidden and the history one shown.
        page.getView().findViewById(R.id.history_tv).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, page.tabIndex);
        assertEquals(true, page.downloadFragment.isHidden());
        assertEquals(false, page.historyFragment.isHidden());
    }

    @Test
    public void aSeriesEmptiedInItsCachedListLeavesTheTab() throws Exception {
        CacheVideoDao dao = MyApplication.getRoomDatabase().cacheVideoDao();
        // Two series with one episode each, so the tab starts with two items.
        finished(dao, "e1", "3001", "雨夜书店", 1, 1);
        finished(dao, "e2", "3002", "山城旧事", 1, 2);
        CacheFragment page = openCacheTab();
        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // 山城旧事's cached list: edit, select all, delete, confirm
        Intent series = new Intent(RuntimeEnvironment.getApplication(), VideoCacheItemActivity.class)
                .putExtra("seriesId", "3002").putExtra("seriesName", "山城旧事");
        // Opens the episode screen directly, with the same seriesId extra a tap on the tab would
        // send.
        VideoCacheItemActivity episodes = Robolectric.buildActivity(VideoCacheItemActivity.class, series).setup().get();
        RecyclerView rows = episodes.findViewById(R.id.rv_item_video_cache);
        // Series 3002 has a single cached episode.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // Edit, select all, then delete: this queues removal of every episode of 3002, which
        // empties the series.
        episodes.findViewById(R.id.edit_tv).performClick();
        episodes.findViewById(R.id.edit_select_all_tv).performClick();
        episodes.findViewById(R.id.edit_delete_tv).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the tab hears of it and lists 雨夜书店 alone
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
