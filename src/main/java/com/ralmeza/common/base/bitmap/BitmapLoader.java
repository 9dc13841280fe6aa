package com.ralmeza.common.base.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes bitmaps from the app's resources or from a content/file Uri. Returns null when the
 * source can't be read or decoded.
 */
public class BitmapLoader {

    public static Bitmap decodeResource(Context context, int resId) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        return decodeResource(context, resId);
    }

    public static Bitmap loadBitmap(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decodes a picture file; null when it can't be read. */
    public static Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** A bitmap that can still be drawn: not null, not recycled, not empty. */
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /** As isValid. */
    public static boolean isAvailable(Bitmap bitmap) {
        return isValid(bitmap);
    }

    /** Writes the bitmap as a JPEG to path (its folder made when missing); true when written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (!isValid(bitmap) || path == null) {
            return false;
        }
        java.io.File file = new java.io.File(path);
        java.io.File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** As saveBitmap. */
    public static boolean save(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path);
    }
}
