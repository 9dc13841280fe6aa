package com.brirenix.hanju.model.upload.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture for upload: it is scaled down so its longer side is at most 1920 px (640 px
 * and cut square from the middle for an avatar) and written as a JPEG.
 */
public final class ImageCompressor {

    private static final int MAX_SIDE = 1920;
    private static final int AVATAR_SIDE = 640;
    private static final int QUALITY = 85;

    private ImageCompressor() {
    }

    /** Writes the shrunk picture of src to dst; false when src isn't a picture or dst can't be written. */
    public static boolean compress(String src, String dst, boolean avatar) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(src, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        int maxSide = avatar ? AVATAR_SIDE : MAX_SIDE;
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(src, options);
        if (bitmap == null) {
            return false;
        }
        if (avatar) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxSide) {
            float scale = (float) maxSide / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        try (FileOutputStream out = new FileOutputStream(dst)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            return false;
        }
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
