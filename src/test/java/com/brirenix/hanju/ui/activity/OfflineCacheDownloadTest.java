/*
 * Runs a full cache cycle against the shared StandInServer. It first checks the download service's
 * declared foreground type, then logs in user 501, grants storage, sets a connected Wi-Fi network
 * on the ConnectivityManager shadow, registers free space for the video directory and taps the
 * first episode of series 1002. Robolectric records service starts rather than running them, so a
 * loop hands each recorded start intent to a single ServiceController until no download remains in
 * progress. The finished row and its file are then deleted through the offline-cache page's edit
 * mode, and both pages are destroyed before @After logs out.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.manager.account.AccountManager;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.model2.data.entity.dao.CacheVideoDao;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.services.VideoDownloadService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * An episode picked to cache, on Wi-Fi with free space as a phone has: the download service (run
 * as Android runs a started foreground service) fetches it to the end, 离线缓存 lists it, and
 * edit deletes it with its file.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineCacheDownloadTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.startShared();
    }


    @Test
    public void anEpisodeCachesToTheEndAndEditDeletesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // a target-34 app's foreground service must name its type, or startForeground throws
        ServiceInfo info = app.getPackageManager().getServiceInfo(new ComponentName(app, VideoDownloadService.class), 0);
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, info.getForegroundServiceType());

        UserSession.saveLogin("501", "token-501", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports this connected Wi-Fi network as the active one for the rest of the
        // test.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Registers block, free and available counts of 1000000 each for the video directory, so
        // space queries on it see a disk with room to spare.
        ShadowStatFs.registerStats(AccountManager.getVideoDir(), 1000000, 1000000, 1000000);

        // Series 1002's first episode is the one read back below as pid 100201.
        Intent pick = new Intent(app, VideoCacheMoreActivity.class).putExtra("seriesId", "1002")
                .putExtra("seriesName", "海边的厨房");
        ActivityController<VideoCacheMoreActivity> moreController =
                Robolectric.buildActivity(VideoCacheMoreActivity.class, pick).setup();
        VideoCacheMoreActivity more = moreController.get();
        RecyclerView episodes = more.findViewById(R.id.recycle_view);
        waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() > 0);
        // Measure and layout create the episode rows, so the first row's container exists to be
        // clicked.
        episodes.measure(0, 0);
        episodes.layout(0, 0, 1080, 1920);
        episodes.getChildAt(0).findViewById(R.id.cache_more_item_container).performClick();

        // Android runs each service start the app asks for
        CacheVideoDao dao = MyApplication.getRoomDatabase().cacheVideoDao();
        // One controller is created from the first start intent and then reused, so onCreate runs
        // once and each later start reaches the same service as another onStartCommand.
        ServiceController<VideoDownloadService> service = null;
        // The loop stops once the service exists and no row is still downloading, or after 300
        // rounds of 20 ms sleep (about six seconds), so a stalled download fails in the assertions
        // below instead of hanging.
        for (int i = 0; i < 300 && (dao.getDownloadingCount() > 0 || service == null); i++) {
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (start != null) {
                if (service == null) {
                    service = Robolectric.buildService(VideoDownloadService.class, start).create();
                }
                // The start id is the loop index, so each delivered start gets a larger id than
                // the one before.
                service.withIntent(start).startCommand(0, i);
            }
            // Sleeping gives work running off the main thread time to advance; idling then runs
            // whatever it has posted back to the main thread.
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        DownloadCacheView row = dao.findByPid("100201");
        assertEquals(DownloadCacheView.STATE_FINISH, row.getState());
        assertTrue(row.getCacheLength() > 0);
        // A cached length equal to the total length shows that the whole episode arrived, not just
        // part of it.
        assertEquals(row.getTotalLength(), row.getCacheLength());
        // The file on disk is checked separately from the row's recorded length, so both the
        // database row and the actual bytes must be present.
        File file = new File(AccountManager.getVideoPath("100201"));
        assertTrue(file.length() > 0);

        // 离线缓存 lists it; edit, select all, delete, confirm
        ActivityController<OfflineCacheActivity> cachedController =
                Robolectric.buildActivity(OfflineCacheActivity.class).setup();
        OfflineCacheActivity cached = cachedController.get();
        RecyclerView list = cached.findViewById(R.id.rv_video_cache);
        // Exactly one row is expected: the series of the single cached episode.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        cached.findViewById(R.id.edit_tv).performClick();
        cached.findViewById(R.id.edit_select_all_tv).performClick();
        cached.findViewById(R.id.edit_delete_tv).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends only when both the row and the file are gone.
        waitFor(() -> dao.findByPid("100201") == null && !file.exists());
        assertNull(dao.findByPid("100201"));
        assertFalse(file.exists());
        // the deletion's event reaches the screens before the test ends
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
        // Both controllers are taken through pause, stop and destroy, so neither page outlives
        // this test.
        cachedController.pause().stop().destroy();
        moreController.pause().stop().destroy();
    }

    @After
    public void signOut() {
        // JUnit runs this after the test whether it passes or fails, so the login saved here does
        // not carry into other tests.
        UserSession.logout();
    }
}
