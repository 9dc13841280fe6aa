/*
 * Drives the episode picker for series 1001 against the shared server. A click on one row stores
 * only that episode's cache row, and the download-all button stores the rest. The test then starts
 * the download service by hand and pumps it until no row is still downloading, after which the
 * episode's video file must hold data. A second test opens the picker from the per-series cache
 * screen of series 1002 and checks that its list shows three episodes with no duplicates. Before
 * each test, storage permissions are granted, a connected Wi-Fi network is reported and free space
 * is registered for the video directory.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.manager.account.AccountManager;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.model2.data.entity.dao.CacheVideoDao;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.services.VideoDownloadService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Picking episodes of a series to cache (opened from the series detail): one, then all of them;
 * the download service then fetches them from the server into the app's storage.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheMoreActivityTest {

    /**
     * Runs once for the class, so every test uses the same server started by
     * StandInServer.startShared.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.startShared();
    }

    @Before
    public void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set as the active one, so the picker and the download
        // service see a non-mobile connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Registers block counts for the video directory with ShadowStatFs (total, free and
        // available blocks, each 1000000), so a free-space query on that path returns non-zero
        // values.
        ShadowStatFs.registerStats(AccountManager.getVideoDir(), 1000000, 1000000, 1000000);
    }

    private VideoCacheMoreActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCacheMoreActivity.class);
        intent.putExtra("seriesId", "1001");
        intent.putExtra("seriesName", "春日来信");
        intent.putExtra(VideoCacheMoreActivity.SOURCE_PAGE, "详情页");
        // setup() runs the activity through create, start and resume before it is returned, with
        // series 1001, its name and a SOURCE_PAGE extra.
        return Robolectric.buildActivity(VideoCacheMoreActivity.class, intent).setup().get();
    }

    @Test
    public void cachesOneEpisodeThenAllOfThem() throws Exception {
        // Saves a login for user 501 before the activity is opened, so the screen starts with a
        // logged-in session.
        UserSession.saveLogin("501", "token-501", true);
        VideoCacheMoreActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Waits for the four episodes of series 1001. The pids checked below run from 100101 to
        // 100104.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        // measure(0, 0) passes UNSPECIFIED specs, since a spec of 0 encodes mode UNSPECIFIED with
        // size 0. The layout call then creates the child views that getChildAt needs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        CacheVideoDao dao = MyApplication.getRoomDatabase().cacheVideoDao();
        // Child 1 is the second episode, so only pid 100102 should get a cache row; 100101 staying
        // null shows that the click cached nothing else.
        list.getChildAt(1).findViewById(R.id.cache_more_item_container).performClick();
        waitFor(() -> dao.findByPid("100102") != null);
        assertNotNull(dao.findByPid("100102"));
        assertNull(dao.findByPid("100101"));

        // The download-all button adds the remaining episodes. The wait is on the last one,
        // 100104, before the first is asserted.
        activity.findViewById(R.id.all_download_btn).performClick();
        waitFor(() -> dao.findByPid("100104") != null);
        assertNotNull(dao.findByPid("100101"));
        assertNotNull(dao.findByPid("100104"));

        // the app woke the download service: it fetches the waiting episodes from the server
        Intent wake = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // getNextStartedService returns the service intent the app sent. The test builds the
        // service from that intent itself, because Robolectric does not run started services on
        // its own.
        assertEquals(VideoDownloadService.class.getName(), wake.getComponent().getClassName());
        ServiceController<VideoDownloadService> service = Robolectric.buildService(VideoDownloadService.class, wake).create();
        // Pumps the service at most 300 times with a 30 ms sleep each, about 9 seconds in all, and
        // stops early once getDownloadingCount reaches 0.
        for (int i = 0; i < 300 && dao.getDownloadingCount() > 0; i++) {
            // startCommand is sent only when there is no download task or its state is 0, so a
            // running task is not started again; the loop index i gives each command a distinct
            // start id.
            if (VideoDownloadService.downloadTask == null || VideoDownloadService.downloadTask.getState() == 0) {
                service.startCommand(0, i);
            }
            // The sleep gives the download time to progress, and idle then runs whatever was
            // posted to the main looper.
            Thread.sleep(30);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(DownloadCacheView.STATE_FINISH, dao.findByPid("100102").getState());
        // The file at the path AccountManager gives for pid 100102 must hold data, so the download
        // wrote bytes to storage and did more than change the row's state.
        assertTrue(new File(AccountManager.getVideoPath("100102")).length() > 0);
    }

    @Test
    public void cacheMoreFromOneSeriesCachedListShowsEachEpisodeOnce() throws Exception {
        // Starts at the per-series cache screen of series 1002 and follows its cache_more_ll click
        // to the picker, so the picker gets exactly the intent that screen builds.
        Intent item = new Intent(RuntimeEnvironment.getApplication(), VideoCacheItemActivity.class);
        item.putExtra("seriesId", "1002");
        item.putExtra("seriesName", "海边的厨房");
        VideoCacheItemActivity cached = Robolectric.buildActivity(VideoCacheItemActivity.class, item).setup().get();
        cached.findViewById(R.id.cache_more_ll).performClick();
        Intent more = shadowOf(cached).getNextStartedActivity();
        VideoCacheMoreActivity activity = Robolectric.buildActivity(VideoCacheMoreActivity.class, more).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // A count above zero only shows that the first results arrived. The sleep and idle below
        // let later results land before the count is checked, so a duplicate added late would be
        // caught.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // the series detail and the episode list both keep the episodes: each once
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        // Three rows means each episode appears once, although two sources supply them.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
