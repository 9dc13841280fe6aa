/*
 * Tests MultiSelectPictureActivity with FakeMediaProvider registered for MediaStore.AUTHORITY
 * before each test, so the activity's media queries read three picture rows from it. open() starts
 * the activity with an upperLimit and a new PhotoSelectModle, polls until the grid has items, then
 * lays the grid out so its rows can be clicked. The tests tap the selection number views of rows.
 * They check the finish button text, the toast shown when the limit is passed, and the result
 * Intent with the picked model.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.utils.PhotoSelectModle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;

/** Picking pictures from the device's media store: the grid, picking, the limit, the result. */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectPictureActivityTest {

    /** The device's pictures as the media store lists them: three, in two albums. */
    public static class FakeMediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns, and MatrixCursor.addRow
            // throws if a row's length differs from the column count, so the six values below are
            // matched to those columns by position.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only URIs whose text contains "images" get rows; any other media query gets an empty
            // cursor with the requested columns.
            if (!uri.toString().contains("images")) {
                return cursor;
            }
            Object[][] rows = {
                    {1, "/sdcard/DCIM/Camera/a.jpg", "Camera", 300L, 100, 100},
                    {2, "/sdcard/DCIM/Camera/b.jpg", "Camera", 200L, 100, 100},
                    {3, "/sdcard/Pictures/Screenshots/c.png", "Screenshots", 100L, 100, 100},
            };
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * getType and the write methods return null or zero; only query supplies content.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registered before each test, so every activity built in the test resolves MediaStore
        // queries to this provider's rows.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    private MultiSelectPictureActivity open(int limit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiSelectPictureActivity.class)
                .putExtra("upperLimit", limit)
                .putExtra("data", new PhotoSelectModle());
        MultiSelectPictureActivity activity = Robolectric.buildActivity(MultiSelectPictureActivity.class, intent)
                .setup().get();
        RecyclerView grid = activity.findViewById(R.id.image_recycler);
        // Loading is asynchronous, so this polls for up to five seconds, idling the main looper
        // and sleeping 20 ms per round; on a timeout or an interrupt the loop just stops, and the
        // tests' own asserts report the empty grid.
        long end = System.currentTimeMillis() + 5000;
        while (grid.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        // measure(0, 0) passes UNSPECIFIED specs, and layout then gives the grid a 1080 by 1920
        // frame so its rows exist as children.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return activity;
    }

    @Test
    public void pickTwoAndFinish() {
        MultiSelectPictureActivity activity = open(9);
        RecyclerView grid = activity.findViewById(R.id.image_recycler);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Children 0 and 2 are the first and third pictures; clicking their tv_select_number views
        // picks them.
        grid.getChildAt(0).findViewById(R.id.tv_select_number).performClick();
        grid.getChildAt(2).findViewById(R.id.tv_select_number).performClick();
        TextView finish = activity.findViewById(R.id.select_finish_btn);
        // The finish button's text ends in the count of picked pictures, here 2.
        assertEquals("完成2", finish.getText().toString());

        finish.performClick();
        // Finishing sets RESULT_OK with an Intent whose finish flag is true and whose data extra
        // is the PhotoSelectModle holding the two picks.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("finish", false));
        PhotoSelectModle model = (PhotoSelectModle) result.getSerializableExtra("data");
        assertEquals(2, model.selectedCount());
    }

    @Test
    public void limitIsKept() {
        MultiSelectPictureActivity activity = open(1);
        RecyclerView grid = activity.findViewById(R.id.image_recycler);
        // With an upper limit of 1 the second tap is refused: a toast reports the limit, and the
        // count on the finish button stays at 1.
        grid.getChildAt(0).findViewById(R.id.tv_select_number).performClick();
        grid.getChildAt(1).findViewById(R.id.tv_select_number).performClick();

        assertEquals("最多可选1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成1", ((TextView) activity.findViewById(R.id.select_finish_btn)).getText().toString());
    }
}
