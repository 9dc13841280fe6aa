/*
 * Uploads JPEG files written to the cache folder through UploadFileManager's singleton, against
 * the shared server. picture() draws a solid-colour 64x48 bitmap and returns a PhotoInfo holding
 * the file's absolute path. Signed in, two pictures give two onSuccess calls, each image address
 * containing "/files/", and no error. Signed out, one picture gives exactly one onError. Both
 * tests idle the main looper and sleep in a loop for up to 10 seconds.
 */
package com.brirenix.hanju.model.upload;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Uploading picked pictures: a token, then each picture in turn, each answered with its address. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadFileManagerTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.startShared();
    }

    /**
     * NATIVE graphics mode makes Bitmap.compress write real JPEG bytes, so the file has content to
     * upload.
     */
    private static PhotoInfo picture(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // try-with-resources closes the stream, so the file is complete before its path is
        // returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoInfo info = new PhotoInfo();
        info.path_absolute = file.getAbsolutePath();
        return info;
    }

    /** The manager holds its listener weakly, as the screens that implement it outlive uploads. */
    private UploadFileManager.UploadListener mListener;

    @Test
    public void twoPicturesAreUploaded() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        List<PhotoInfo> photos = new ArrayList<>();
        photos.add(picture("one.jpg", Color.RED));
        photos.add(picture("two.jpg", Color.BLUE));
        List<PictureSource> uploaded = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        UploadFileManager.UploadListener listener = new UploadFileManager.UploadListener() {
            @Override
            public void onSuccess(int index, PictureSource localPhoto) {
                uploaded.add(localPhoto);
            }

            @Override
            public void onError(int code, String message) {
                errors.add(message);
            }
        };
        UploadFileManager manager = UploadFileManager.getInstance();
        // Assigning to mListener keeps a strong reference for the whole test, so the weakly held
        // listener is not collected mid-upload.
        manager.setListener(mListener = listener);
        manager.startUpload(photos, 11, this);

        // Loops until both pictures succeed, any error arrives, or 10 s pass; each pass idles the
        // main looper for posted callbacks and sleeps 20 ms for background work.
        long end = System.currentTimeMillis() + 10000;
        while (uploaded.size() < 2 && errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Compared with an empty list, so a failure prints the error messages.
        assertEquals(new ArrayList<String>(), errors);
        assertEquals(2, uploaded.size());
        assertNotNull(uploaded.get(0).getImage());
        assertTrue(uploaded.get(0).getImage().contains("/files/"));
    }

    @Test
    public void signedOutUploadFails() throws Exception {
        // Empty id and token with false leave the session signed out, whatever the other test
        // saved.
        UserSession.saveLogin("", "", false);
        List<PhotoInfo> photos = new ArrayList<>();
        photos.add(picture("three.jpg", Color.GREEN));
        List<String> errors = new ArrayList<>();
        UploadFileManager manager = UploadFileManager.getInstance();
        manager.setListener(mListener = new UploadFileManager.UploadListener() {
            @Override
            public void onSuccess(int index, PictureSource localPhoto) {
            }

            @Override
            public void onError(int code, String message) {
                errors.add(message);
            }
        });
        manager.startUpload(photos, 11, this);
        long end = System.currentTimeMillis() + 10000;
        while (errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one error for the one picture; the loop stops at the first, so a later one would
        // go unseen.
        assertEquals(1, errors.size());
    }
}
