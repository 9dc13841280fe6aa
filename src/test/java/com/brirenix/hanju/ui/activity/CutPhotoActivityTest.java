/*
 * Checks the crop screen. One test writes a 400x300 solid-colour PNG to the cache and passes its
 * path as cover_path. The enabled confirm button then finishes the screen with result code 1 and a
 * path to a non-empty saved file. Without a picture, setup leaves the button disabled and shows
 * the take_pic_failed toast.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brirenix.hanju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Cropping a picked picture: the crop is saved and handed back; no picture is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutPhotoActivityTest {

    private static String writePicture() throws Exception {
        // A 400x300 bitmap filled with one colour is compressed as PNG at quality 100 into
        // picked.png, and its absolute path is returned for the cover_path extra.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 120));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void cropIsSavedAndReturned() throws Exception {
        String picture = writePicture();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutPhotoActivity.class)
                .putExtra("cover_path", picture);
        CutPhotoActivity activity = Robolectric.buildActivity(CutPhotoActivity.class, intent).setup().get();
        TextView ensure = activity.findViewById(R.id.hj_tv_ensure);
        assertEquals(View.VISIBLE, ensure.getVisibility());
        assertTrue(ensure.isEnabled());

        ensure.performClick();

        assertTrue(activity.isFinishing());
        // The expected result code is 1, and the returned path must name a file that exists with
        // more than zero bytes.
        assertEquals(1, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("path");
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void noPictureIsRefused() {
        // No cover_path extra is given, so both the disabled button and the failure toast must
        // come from setup alone.
        CutPhotoActivity activity = Robolectric.buildActivity(CutPhotoActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.hj_tv_ensure).isEnabled());
        assertEquals(activity.getString(R.string.take_pic_failed), ShadowToast.getTextOfLatestToast());
    }
}
