/*
 * Tests RxScreenshotDetector by replacing the media store with the Images provider, registered
 * under the media authority. Its query returns one row holding whichever path was set last.
 * imageAdded sets that path and sends a change notice for an item under the external images URI,
 * and the detector is expected to answer each notice by querying. The first test grants the
 * storage read permission and checks which paths reach a subscriber; the second grants nothing and
 * expects the stream to fail.
 */
package com.github.piasy.rxscreenshotdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/** A new image named like a screenshot, added just now, is reported; others and no permission are not. */
@RunWith(RobolectricTestRunner.class)
public class RxScreenshotDetectorTest {

    /** The media store as the detector queries it: the newest image only. */
    public static class Images extends ContentProvider {
        /**
         * Shared between imageAdded and query, so the query after each notice sees the latest
         * path.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // One row in projection order, so the projection must have exactly three columns; the
            // third value is the current time in seconds, so every image looks just added.
            cursor.addRow(new Object[]{"x.png", path, System.currentTimeMillis() / 1000});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void imageAdded(String path) {
        Images.path = path;
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null);
    }

    @Test
    public void reportsScreenshotsOnlyWhileSubscribed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        Robolectric.setupContentProvider(Images.class, "media");
        List<String> seen = new ArrayList<>();
        // Every path the detector emits is collected in seen.
        Subscription subscription = RxScreenshotDetector.observeScreenshots(app).subscribe(seen::add);

        imageAdded("/sdcard/Pictures/Screenshots/Screenshot_20261215.png");
        imageAdded("/sdcard/DCIM/Camera/IMG_0001.jpg");
        imageAdded("/sdcard/Pictures/截屏_0002.png");
        subscription.unsubscribe();
        imageAdded("/sdcard/Pictures/Screenshots/Screenshot_late.png");

        // Only two paths are expected: the camera photo's name does not look like a screenshot,
        // and the last notice comes after unsubscribing.
        assertEquals(2, seen.size());
        assertEquals("/sdcard/Pictures/截屏_0002.png", seen.get(1));
    }

    @Test
    public void withoutStoragePermissionTheStreamFails() {
        List<Throwable> errors = new ArrayList<>();
        // No permission is granted here, so the error is expected on subscribing; errors.get(0)
        // throws if nothing arrived.
        RxScreenshotDetector.observeScreenshots(RuntimeEnvironment.getApplication())
                .subscribe(path -> { }, errors::add);
        assertTrue(errors.get(0) instanceof SecurityException);
    }
}
