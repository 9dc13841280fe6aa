/*
 * Drives VideoDraftService over a draft written to the local database and checks the result
 * through the server's draft API. Each test saves a VideoDraftEntity with real files in the cache
 * directory, then starts the service with the draft's id. It waits until the local row disappears,
 * which marks the end of the upload. It then queries the server for the draft by its title. The
 * shared server is kept so its URL can build the stream request.
 */
package com.brirenix.hanju.contribute.model;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.contribute.model.bean.SvrDraftList;
import com.brirenix.hanju.contribute.model.db.DraftDbHelper;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * A draft saved on the device is uploaded by the draft service (video, then cover, then the
 * draft itself) and then lives on the server, no longer on the device, with a gvid that a topic
 * attaches (the topic's player streams the uploaded file by it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoDraftServiceTest {

    /**
     * Kept only so the second test can build the /video/stream URL.
     */
    private static StandInServer sServer;

    @BeforeClass
    public static void server() throws Exception {
        sServer = StandInServer.startShared();
    }

    /**
     * Writes the bytes to a file in the app cache dir and returns it. An existing file of the same
     * name is overwritten.
     */
    private static File file(String name, byte[] data) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /**
     * Takes the first emission of a blocking search on page 1. A null list counts as 0 drafts.
     */
    private static int serverDraftsTitled(String title) {
        SvrDraftList list = ServiceFactory.create(DraftApi.class).searchDrafts(title, 1).blockingFirst();
        return list.getList() == null ? 0 : list.getList().size();
    }

    @Test
    public void aLocalDraftIsUploadedAndSubmitted() throws Exception {
        // Signed in as 502 to match the draft's uid.
        UserSession.saveLogin("502", "token-502", true);
        // A real 32x18 green JPEG at quality 90 gives the upload a decodable cover.
        Bitmap cover = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.GREEN);
        File coverFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(coverFile)) {
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        VideoDraftEntity draft = new VideoDraftEntity();
        // Ids come from the clock. The second test adds 1 so two drafts saved in the same
        // millisecond do not collide.
        draft.setDraftId(System.currentTimeMillis());
        draft.setUid("502");
        draft.setVideoPath(file("walk.mp4", new byte[8192]).getPath());
        draft.setLength(33);
        draft.setCoverPath(coverFile.getPath());
        draft.setTitle("周末去海边散步");
        draft.setCopyright(1);
        draft.save();
        long id = draft.getDraftId();

        // The draft id travels in the "draftId" extra. The controller calls create and then
        // startCommand with flags 0 and startId 1.
        Robolectric.buildService(VideoDraftService.class, new Intent().putExtra("draftId", id))
                .create().startCommand(0, 1);
        // The row's removal is the only completion signal the test waits on.
        waitFor(() -> DraftDbHelper.getById(id) == null);
        assertNull(DraftDbHelper.getById(id));
        assertEquals(1, serverDraftsTitled("周末去海边散步"));
        // After a finished upload the manager holds no uploading draft, which is marked by -1.
        assertTrue(ContributeManager.getInstance().getUploadingDraftId() == -1);
    }

    @Test
    public void anUploadedVideoGetsAGvidThatStreamsIt() throws Exception {
        UserSession.saveLogin("502", "token-502", true);
        byte[] video = new byte[4096];
        // One non-zero byte stops an all-zero body of the right length from passing the byte
        // comparison.
        video[7] = 42;
        VideoDraftEntity draft = new VideoDraftEntity();
        draft.setDraftId(System.currentTimeMillis() + 1);
        draft.setUid("502");
        draft.setVideoPath(file("cat.mp4", video).getPath());
        draft.setCoverPath(file("cat.jpg", new byte[64]).getPath());
        draft.setLength(12);
        draft.setTitle("猫咪看剧");
        draft.save();
        long id = draft.getDraftId();

        Robolectric.buildService(VideoDraftService.class, new Intent().putExtra("draftId", id))
                .create().startCommand(0, 1);
        waitFor(() -> DraftDbHelper.getById(id) == null);
        // The first search hit for the unique title is the draft just uploaded.
        String gvid = ServiceFactory.create(DraftApi.class).searchDrafts("猫咪看剧", 1).blockingFirst().getList().get(0).getGvid();
        assertFalse(gvid == null || gvid.isEmpty());
        // Streams by gvid and requires the exact uploaded bytes back.
        try (InputStream in = new URL(sServer.url() + "/video/stream?gvid=" + gvid).openStream()) {
            assertArrayEquals(video, in.readAllBytes());
        }
    }
}
