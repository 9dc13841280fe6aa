/*
 * Runs the local contribution path from the device's video grid to the submit form's field checks.
 * Videos stands in for the media store under MediaStore.AUTHORITY; the @Before method grants
 * storage permissions, writes the two playable files into the external files dir, and registers
 * the provider. The test then walks select grid → preview → device player intent → submit form. It
 * clicks submit twice, with the looper clock moved on between clicks, to see each missing-field
 * toast.
 */
package com.brirenix.hanju.contribute.ui;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.bean.PhotoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Contributing a video (from the contribute entry): the grid of the device's videos, the preview
 * (a tap plays it in the device's player), then the submit form, which refuses a missing title and
 * a missing video type.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDraftSelectActivityTest {

    /** The device's media store: two videos long enough to contribute, and one empty file. */
    public static class Videos extends ContentProvider {
        static File dir;

        @Override public boolean onCreate() { return true; }

        /**
         * Ignores the uri, selection and order, and returns the same three rows.
         * MatrixCursor.addRow throws unless the row length equals the column count, so the
         * caller's projection must have six columns in this order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, new File(dir, "trip.mp4").getPath(), 65000L, 4096L, 100L, "Camera"});
            cursor.addRow(new Object[]{2, new File(dir, "cat.mp4").getPath(), 12000L, 4096L, 200L, "Camera"});
            // Zero duration and size, and no file is written for it, so the grid expects only the
            // other two.
            cursor.addRow(new Object[]{3, new File(dir, "none.mp4").getPath(), 0L, 0L, 300L, "Camera"});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void device() throws Exception {
        // Granted before the activity starts, so it can read the media store without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Videos.dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        Videos.dir.mkdirs();
        // Creates only the two files of the usable rows, each 4096 bytes to match their size
        // column.
        for (String name : new String[]{"trip.mp4", "cat.mp4"}) {
            try (FileOutputStream out = new FileOutputStream(new File(Videos.dir, name))) {
                out.write(new byte[4096]);
            }
        }
        // From here on, resolver queries to the media store authority reach Videos.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Videos());
    }

    @Test
    public void picksAVideoPreviewsItAndTheFormRefusesMissingFields() throws Exception {
        UserSession.saveLogin("501", "token-501", true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoDraftSelectActivity.class);
        start.putExtra("from", "我的_投稿");
        VideoDraftSelectActivity select = Robolectric.buildActivity(VideoDraftSelectActivity.class, start).setup().get();
        RecyclerView grid = select.findViewById(R.id.recycler_view);
        // The adapter may be set after setup, so both its presence and the count are awaited.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Without measure and layout the RecyclerView has no child views, and getChildAt(0) would
        // be null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);

        grid.getChildAt(0).performClick();
        Intent preview = shadowOf(select).getNextStartedActivity();
        assertEquals(VideoDraftPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The picked video reaches the preview as a serializable PhotoInfo under "videoInfo".
        PhotoInfo video = (PhotoInfo) preview.getSerializableExtra("videoInfo");
        assertNotNull(video);

        VideoDraftPreviewActivity previewScreen = Robolectric.buildActivity(VideoDraftPreviewActivity.class, preview).setup().get();
        // a tap plays it in the device's player, which reads it through a uri that this app grants
        previewScreen.findViewById(R.id.iv_preview).performClick();
        // The player is handed a content uri, not a file path.
        assertEquals("content", shadowOf(previewScreen).getNextStartedActivity().getData().getScheme());
        previewScreen.findViewById(R.id.tv_submit_video_draft).performClick();
        Intent form = shadowOf(previewScreen).getNextStartedActivity();
        assertEquals(VideoDraftSubmitActivity.class.getName(), form.getComponent().getClassName());

        VideoDraftSubmitActivity submit = Robolectric.buildActivity(VideoDraftSubmitActivity.class, form).setup().get();
        // Runs work posted during setup before the first click.
        shadowOf(getMainLooper()).idle();
        submit.findViewById(R.id.vd_submit).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) submit.findViewById(R.id.vd_title_et)).setText("海边的一天");
        // Moves the looper clock 2 s forward; a second click inside the guard window would be
        // ignored and leave the old toast.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // past the double-tap guard
        submit.findViewById(R.id.vd_submit).performClick();
        assertEquals("请选择视频类型", ShadowToast.getTextOfLatestToast());
        // Both refusals stop the form before it starts any screen.
        assertNull(shadowOf(submit).getNextStartedActivity());
    }
}
