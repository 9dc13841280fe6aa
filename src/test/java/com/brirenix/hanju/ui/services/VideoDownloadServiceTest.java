/*
 * Exercises VideoDownloadService under Robolectric against a local HttpServer on a loopback port.
 * The server returns one binary file, an M3U8 playlist naming two segments, and those segments,
 * and answers 404 for any other path. Each test inserts waiting rows through CacheVideoDao and
 * drives the service with start commands while idling the main looper. It then reads the rows'
 * states and the files under AccountManager's video paths. setUp also reports a connected Wi-Fi
 * network and a roomy StatFs for the video directory.
 */
package com.brirenix.hanju.ui.services;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.manager.account.AccountManager;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.model2.data.entity.dao.CacheVideoDao;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The download service caches waiting videos one after another into the app's storage: a plain
 * file, and an M3U8 playlist segment by segment; a missing file fails its row; without a login
 * nothing downloads and the service's notice goes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadServiceTest {
    /**
     * Payload of 71680 bytes; setUp fills byte i with i cut to 8 bits, so a shifted or truncated
     * copy fails the array comparison.
     */
    private static final byte[] FILE = new byte[70 * 1024];
    /**
     * Rebuilt for each test in setUp and stopped in tearDown.
     */
    private HttpServer media;
    /**
     * Scheme, host and port of the media host; play addresses are made by appending a path to it.
     */
    private String base;
    private CacheVideoDao dao;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < FILE.length; i++) {
            FILE[i] = (byte) i;
        }
        // the media host the episodes' play addresses name
        media = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One handler at the root answers every path: exact matches for the file and the playlist,
        // a prefix match for any segment, otherwise a 404 with no body (length -1), which is what
        // makes the third row fail.
        media.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            if (path.equals("/media/e1.mp4")) {
                body = FILE;
            } else if (path.equals("/media/e2/index.m3u8")) {
                // The playlist names two relative segments, seg0.ts and seg1.ts; resolved against
                // the playlist's directory they become /media/e2/seg0.ts and seg1.ts, which the
                // prefix branch serves.
                body = "#EXTM3U\n#EXT-X-TARGETDURATION:5\n#EXTINF:5,\nseg0.ts\n#EXTINF:5,\nseg1.ts\n#EXT-X-ENDLIST\n"
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/media/e2/seg")) {
                // Each segment's body carries its own path, so the two segment files differ.
                body = ("segment " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // The exact length is declared before the body is written, so the response is
            // fixed-length rather than chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        media.start();
        // The server was bound to port 0 so the system picks a free port; the chosen one is read
        // back here.
        base = "http://" + media.getAddress().getHostString() + ":" + media.getAddress().getPort();
        dao = MyApplication.getRoomDatabase().cacheVideoDao();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Anything asking the ConnectivityManager sees an active, connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a device with room to spare (the service pauses everything below 100M)
        ShadowStatFs.registerStats(AccountManager.getVideoDir(), 1000000, 1000000, 1000000);
    }

    @After
    public void tearDown() {
        // Stops at once, with no grace period for open exchanges.
        media.stop(0);
    }

    /**
     * Inserts a waiting row for series 1001 with the given play address; addTime equals serialNo,
     * so add times rise with the serial numbers.
     */
    private void waiting(String pid, int serialNo, String url) {
        DownloadCacheView row = new DownloadCacheView();
        row.setPid(pid);
        row.setSid("1001");
        row.setSerialNo(serialNo);
        row.setSeriesName("春日来信");
        row.setSrc(url);
        row.setLevel(2);
        row.setAddTime(serialNo);
        dao.insert(row);
    }

    /** Runs start commands (as the app sends them) until no row is waiting or the time is up. */
    private void runDownloads(ServiceController<VideoDownloadService> service) throws Exception {
        // Polls up to 200 times, 50 ms apart, so about ten seconds at most. It returns early once
        // no row counts as downloading and no task exists or its state reads 0.
        for (int i = 0; i < 200; i++) {
            if (dao.getDownloadingCount() == 0 && (VideoDownloadService.downloadTask == null
                    || VideoDownloadService.downloadTask.getState() == 0)) {
                return;
            }
            // A new start command is sent only while no task is active, so each command comes
            // after the previous task has settled.
            if (VideoDownloadService.downloadTask == null || VideoDownloadService.downloadTask.getState() == 0) {
                service.startCommand(0, i);
            }
            Thread.sleep(50);
            // Runs whatever the service posted to the main thread before the next poll.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cachesAPlainFileAndAPlaylistIntoTheAppsStorage() throws Exception {
        // A logged-in user is needed; the other test shows that without one nothing downloads.
        UserSession.saveLogin("501", "token-501", true);
        waiting("p1", 1, base + "/media/e1.mp4");
        waiting("p2", 2, base + "/media/e2/index.m3u8");
        // The server answers this path with 404.
        waiting("p3", 3, base + "/media/missing.mp4");

        // create() alone is not expected to download anything; runDownloads sends the start
        // commands.
        ServiceController<VideoDownloadService> service =
                Robolectric.buildService(VideoDownloadService.class, new Intent()).create();
        runDownloads(service);

        DownloadCacheView plain = dao.findByPid("p1");
        assertEquals(DownloadCacheView.STATE_FINISH, plain.getState());
        // The recorded total length equals the bytes the server sent, 71680.
        assertEquals(FILE.length, plain.getTotalLength());
        assertArrayEquals(FILE, Files.readAllBytes(new File(AccountManager.getVideoPath("p1")).toPath()));

        DownloadCacheView playlist = dao.findByPid("p2");
        assertEquals(DownloadCacheView.STATE_FINISH, playlist.getState());
        assertEquals(1, playlist.getIsM3u8());
        // The local playlist must name the segments as 0.ts and 1.ts with no http address left, so
        // playback reads the copies in the segment dir.
        String local = new String(Files.readAllBytes(new File(AccountManager.getVideoPath("p2")).toPath()), StandardCharsets.UTF_8);
        assertTrue(local, local.contains("0.ts") && local.contains("1.ts") && !local.contains("http"));
        assertTrue(new File(AccountManager.getSegmentDir("p2"), "1.ts").exists());

        // the missing file fails its row; the others still finished
        assertEquals(DownloadCacheView.STATE_ERROR, dao.findByPid("p3").getState());
    }

    @Test
    public void withoutALoginNothingDownloads() throws Exception {
        // Logging out is the only setup that differs from the other test.
        UserSession.logout();
        waiting("p9", 9, base + "/media/e1.mp4");
        ServiceController<VideoDownloadService> service =
                Robolectric.buildService(VideoDownloadService.class, new Intent()).create();
        // A single start command followed by a fixed 300 ms wait, since there is no progress to
        // poll for.
        service.startCommand(0, 1);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The row stays idle and no file appears at its video path.
        assertEquals(DownloadCacheView.STATE_IDLE, dao.findByPid("p9").getState());
        assertTrue(!new File(AccountManager.getVideoPath("p9")).exists());
        // nor does its notice stay
        assertTrue(waitFor(() -> shadowOf(service.get()).isForegroundStopped()));
    }
}
